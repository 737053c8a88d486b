// Billing stand-in for Amazon in-app purchasing: the answer to a purchase updates request.
package com.amazon.inapp.purchasing;

public class PurchaseUpdatesResponse
{
}

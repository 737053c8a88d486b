// Device stand-in for FMOD's audio device: no sound hardware here; start and stop keep and log
// whether audio runs.
package org.fmod;

import android.util.Log;

public class FMODAudioDevice
{
	private boolean m_bRunning = false;

	public synchronized void start()
	{
		m_bRunning = true;
		Log.i("FMOD", "Audio running: " + m_bRunning);
	}

	public synchronized void stop()
	{
		m_bRunning = false;
		Log.i("FMOD", "Audio running: " + m_bRunning);
	}
}

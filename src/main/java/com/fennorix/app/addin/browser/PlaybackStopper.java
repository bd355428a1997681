/*
 * Navigation listener that stops the bridge's media player if it is playing. Any player error is
 * logged, so navigation continues.
 */
package com.fennorix.app.addin.browser;

final class PlaybackStopper implements NavigationListener
{
	final AudioBridge owner;
	PlaybackStopper(AudioBridge owner)
	{
		this.owner = owner;
	}

	@Override
	public final void beforeNavigate()
	{
		try
		{
			if(owner.player.isPlaying())
			{
				owner.player.stop();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

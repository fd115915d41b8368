/*
 * Plays the five game sounds through the Mobile Media API, with one MIDI player per effect
 * realized and prefetched at construction. Only one effect sounds at a time. play starts an effect
 * when nothing is playing, interrupts the playing one if the new effect has a higher priority, and
 * otherwise drops it. If loading fails, the created players are closed and every play call is
 * ignored. stopAll sets the enabled flag true and mute sets it false.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MMAPIGameEffects extends GameEffects
{
  private volatile boolean enabled = true;
  private boolean ready = false;
  private Player[] players;
  private int[] priorities;
  private boolean paused = false;

  public MMAPIGameEffects()
  {
    super();
    ready = loadPlayers();
  }

  private boolean loadPlayers()
  {
    // Sized by GameEffects.count so that each effect index addresses its own player and priority.
    players = new Player[GameEffects.count];
    priorities = new int[GameEffects.count];
    try
    {
      Player player = Manager.createPlayer(getClass().getResourceAsStream("/jingle.mid"), "audio/midi");
      // realize and prefetch acquire the player's resources up front, so a later start has less
      // work to do.
      player.realize();
      player.prefetch();
      ((VolumeControl)player.getControl("VolumeControl")).setLevel(100);
      players[GameEffects.jingleIndex] = player;

      player = Manager.createPlayer(getClass().getResourceAsStream("/falsch.mid"), "audio/midi");
      player.realize();
      player.prefetch();
      ((VolumeControl)player.getControl("VolumeControl")).setLevel(100);
      players[GameEffects.falschIndex] = player;

      player = Manager.createPlayer(getClass().getResourceAsStream("/feld_01.mid"), "audio/midi");
      player.realize();
      player.prefetch();
      ((VolumeControl)player.getControl("VolumeControl")).setLevel(100);
      players[GameEffects.feld1Index] = player;

      player = Manager.createPlayer(getClass().getResourceAsStream("/feld_02.mid"), "audio/midi");
      player.realize();
      player.prefetch();
      ((VolumeControl)player.getControl("VolumeControl")).setLevel(100);
      players[GameEffects.feld2Index] = player;

      player = Manager.createPlayer(getClass().getResourceAsStream("/feld_03.mid"), "audio/midi");
      player.realize();
      player.prefetch();
      ((VolumeControl)player.getControl("VolumeControl")).setLevel(100);
      players[GameEffects.feld3Index] = player;

      // Higher numbers win. The falsch sound interrupts a feld sound, and feld sounds interrupt
      // the jingle. Equal priorities never interrupt each other.
      priorities[GameEffects.jingleIndex] = 0;
      priorities[GameEffects.feld1Index] = 1;
      priorities[GameEffects.feld2Index] = 1;
      priorities[GameEffects.feld3Index] = 1;
      priorities[GameEffects.falschIndex] = 2;

      return true;
    }
    catch(Exception e)
    {
      // Releases the players that were loaded before the failure.
      for(int i=0; i<GameEffects.count; i++)
      {
        if(players[i] != null) players[i].close();
      }
    }
    // Reached only after a failure, which leaves ready false.
    return false;
  }

  public void play(int effectIndex)
  {
    // Returns without playing when sound is disabled, loading failed or the index is outside 0 to
    // count-1.
    if(!SoundSettings.isEnabled() || !ready || effectIndex < 0 || effectIndex >= GameEffects.count) return;
    try
    {
      // For example, if jingle (priority 0) is playing and feld2 (priority 1) is requested, 0 < 1,
      // so the jingle is stopped and rewound and feld2 starts. The reverse request is dropped.
      int index = findStartedPlayer();
      if(index == -1)
      {
        // Rewinds so the effect plays from its beginning.
        players[effectIndex].setMediaTime(0);
        players[effectIndex].start();
      }
      else if(priorities[index] < priorities[effectIndex])
      {
        players[index].stop();
        // Rewinds the interrupted player so it starts from the beginning next time.
        players[index].setMediaTime(0);
        players[effectIndex].start();
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void stopAll()
  {
    setEnabled(true);
    try
    {
      // Only the lowest-index started player is stopped and rewound.
      int index = findStartedPlayer();
      if(index != -1)
      {
        players[index].stop();
        players[index].setMediaTime(0);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void mute()
  {
    setEnabled(false);
  }

  /**
   * Writes the flag under the object's lock.
   */
  private synchronized void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  private int findStartedPlayer()
  {
    for(int i=0; i<GameEffects.count; i++)
    {
      // Skips null entries, which remain for effects that were never loaded.
      if(players[i] != null && players[i].getState() == Player.STARTED) return i;
    }
    return -1;
  }
}

package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for FullCanvas of the Nokia UI library, which no registry serves: a Canvas that takes
 * the whole screen. It goes on the emulator's classpath, not into the MIDlet jar.
 */
public abstract class FullCanvas extends Canvas
{
  protected FullCanvas()
  {
    setFullScreenMode(true);
  }
}

package com.JalroNex.DiabloLOL;

import android.widget.PopupWindow;

/**
 * The share window over the game.
 */
public class CmPopupWindow extends PopupWindow {
}

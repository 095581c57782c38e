package com.daltedex.module_pixelpaint.puzzle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The module's puzzle game screen. The game itself runs in the host's plugin; this screen only
 * marks dialogs shown over it as game dialogs.
 */
public class PuzzleActivity extends AppCompatActivity {
}

/*
 * Turns multi-touch events on any pad button into per-button press and release edges. On each
 * event it hit-tests every pointer against every cached button rectangle to rebuild
 * currentPressed. It subtracts previousPressed to get a delta per button, then dispatches by
 * index: 22 is the disc, 16 and 20 open the quit and exit prompts, 17 and 18 change menu state, 19
 * swaps players, and the rest go to SDL. currentPressed, previousPressed and the disc flags live
 * on the activity, so edges are found by comparing each event with the one before it.
 */
package org.libsdl.jzintv4droid2;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.Vector;

class TouchPadListener implements View.OnTouchListener {
    final SDLActivity activity;

    TouchPadListener(SDLActivity sDLActivity) {
        this.activity = sDLActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Screen locations are cached on the first touch only, so they reflect where the buttons
        // were at that moment. A later move or resize of a button is not picked up.
        if (this.activity.buttonLocations == null) {
            this.activity.buttonLocations = new Vector();
            for (int i = 0; i < this.activity.buttons.size(); i++) {
                Button button = (Button) this.activity.buttons.get(i);
                if (button != null) {
                    int[] location = new int[2];
                    button.getLocationOnScreen(location);
                    this.activity.buttonLocations.add(location);
                }
            }
        }
        // Event coordinates are local to the touched view. Adding that view's screen origin turns
        // every pointer of the event into screen coordinates that can be compared with any
        // button's cached origin.
        int index = this.activity.indexOfButton((Button) view);
        int viewX = ((int[]) this.activity.buttonLocations.get(index))[0];
        int viewY = ((int[]) this.activity.buttonLocations.get(index))[1];
        // Pressed state is rebuilt from scratch for all 23 buttons on each event, so a button
        // counts as pressed only while some pointer is over it right now.
        for (int i = 0; i < 23; i++) {
            this.activity.currentPressed[i] = 0;
        }
        int liftedPointer;
        int allReleased;
        // ACTION_UP means the last pointer has left, so every button ends up released. POINTER_UP
        // carries the index of the leaving pointer, which the event still lists, so that pointer
        // is skipped in the hit test. For example, action 0x0106 means the pointer at index 1 is
        // leaving.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                liftedPointer = -1;
                allReleased = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                liftedPointer = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                allReleased = 0;
                break;
            default:
                liftedPointer = -1;
                allReleased = 0;
                break;
        }
        int discX = 0;
        int discY = 0;
        if (allReleased == 0) {
            int pointerCount = motionEvent.getPointerCount();
            int discFound = 0;
            for (int pointer = 0; pointer < pointerCount; pointer++) {
                for (int buttonIndex = 0; buttonIndex < this.activity.buttons.size(); buttonIndex++) {
                    int buttonX = ((int[]) this.activity.buttonLocations.get(buttonIndex))[0];
                    int buttonY = ((int[]) this.activity.buttonLocations.get(buttonIndex))[1];
                    Button button = (Button) this.activity.buttons.get(buttonIndex);
                    // The bounds are inclusive on every side, so a point exactly on a shared edge
                    // presses both neighbouring buttons.
                    if (motionEvent.getX(pointer) + viewX >= buttonX && motionEvent.getY(pointer) + viewY >= buttonY
                            && motionEvent.getX(pointer) + viewX <= button.getWidth() + buttonX
                            && motionEvent.getY(pointer) + viewY <= button.getHeight() + buttonY && liftedPointer != pointer) {
                        this.activity.currentPressed[buttonIndex] = 1;
                    }
                    // Button 22 is the disc: take the offset of the first pointer on it from its center
                    if (buttonIndex == 22 && this.activity.currentPressed[buttonIndex] == 1 && discFound == 0) {
                        discFound = 1;
                        // The center uses integer halving, and Y is negated so that up is
                        // positive. Example: a disc 200 wide at screen x 100 has center 200, so a
                        // pointer at screen x 250 gives discX 50.
                        float centerX = button.getWidth() / 2 + buttonX;
                        float centerY = button.getHeight() / 2 + buttonY;
                        discX = (int) (motionEvent.getX(pointer) + viewX - centerX);
                        discY = -(int) (motionEvent.getY(pointer) + viewY - centerY);
                        // Width squared over 4 is the squared radius of a circle as wide as the
                        // button. Example: width 200 gives 10000, and an offset of (50, 50) gives
                        // 5000, so the touch is inside the disc.
                        if (discX * discX + discY * discY < button.getWidth() * button.getWidth() / 4) {
                            this.activity.touchInDisc = true;
                        } else {
                            this.activity.touchInDisc = false;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < 23; i++) {
            Button button = (Button) this.activity.buttons.get(i);
            if (this.activity.currentPressed[i] == 0) {
                button.setPressed(false);
            } else {
                button.setPressed(true);
            }
            if (i == 22) {
                // A disc press outside the circle is demoted to not pressed, so a touch in the
                // square's corners leaves the disc released. A release also clears touchInDisc.
                if (this.activity.currentPressed[i] == 0) {
                    this.activity.touchInDisc = false;
                } else if (this.activity.currentPressed[i] == 1 && !this.activity.touchInDisc) {
                    this.activity.currentPressed[i] = 0;
                }
            }
            // The delta is 1 for a new press, -1 for a release and 0 for no change.
            int delta = this.activity.currentPressed[i] - this.activity.previousPressed[i];
            if (i == 22) {
                // While a touch stays inside the disc, every event reports its position, even with
                // delta 0. The press and release edges are reported too.
                if (this.activity.touchInDisc || delta == 1 || delta == -1) {
                    // discStarted is never cleared here, so the extra call with -1 goes out only
                    // once, before the disc's very first report.
                    if (!this.activity.discStarted) {
                        this.activity.discStarted = true;
                        this.activity.setSdlDiscState(discX, discY, -1);
                    }
                    this.activity.setSdlDiscState(discX, discY, delta);
                    this.activity.vibrateOnTouch();
                }
            } else if (delta != 0) {
                // Vibrates for 50 ms only on a press, and only when buttonsVibration is on.
                if (delta == 1 && this.activity.buttonsVibration) {
                    this.activity.vibrator.vibrate(50L);
                }
                // Every button change records the menu state to return to: 0 if pausedState is 1,
                // otherwise 1.
                SDLActivity.lastMenuState = SDLActivity.pausedState == 1 ? 0 : 1;
                switch (i) {
                    case 16:
                        // The quit prompt opens only on the release of 16, with 17, 18, 20 and 21
                        // all up and no dialog showing. Holding several menu buttons together
                        // therefore opens nothing.
                        if (delta != -1 || this.activity.currentPressed[18] != 0 || this.activity.currentPressed[17] != 0 || this.activity.currentPressed[21] != 0 || this.activity.currentPressed[20] != 0 || SDLActivity.dialogShowing) {
                            break;
                        }
                        this.activity.togglePause(0, false);
                        AlertDialog.Builder quitBuilder = new AlertDialog.Builder(SDLActivity.instance);
                        // The dialog can't be canceled, so only Yes or No closes it, and No
                        // returns to the lastMenuState just recorded.
                        quitBuilder.setMessage("Do you want to quit game?").setCancelable(false).setPositiveButton("Yes", new ConfirmQuitPositiveListener(this)).setNegativeButton("No", new ConfirmQuitNegativeListener(this));
                        AlertDialog quitDialog = quitBuilder.create();
                        quitDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        quitDialog.setTitle(R.string.afc_title_confirmation);
                        SDLActivity.dialogShowing = true;
                        quitDialog.show();
                        break;
                    case 17:
                        // Button 17 follows the same rule about other menu buttons being up, but
                        // does not check dialogShowing.
                        if (delta != -1 || this.activity.currentPressed[18] != 0 || this.activity.currentPressed[16] != 0 || this.activity.currentPressed[21] != 0 || this.activity.currentPressed[20] != 0) {
                            break;
                        }
                        this.activity.setMenuState(2);
                        break;
                    case 18:
                        // Button 18 is passed to SDL on both edges, and on release the menu state
                        // is set to 1 first.
                        if (delta == -1) {
                            this.activity.setMenuState(1);
                        }
                        this.activity.setSdlButtonState(i, delta);
                        break;
                    case 19:
                        // The player flips on press, and the button image is updated on release,
                        // when currentPlayer already holds the new value. Example: with
                        // currentPlayer 0, the press makes it 1 and the release shows p2x.
                        if (delta == 1) {
                            this.activity.currentPlayer = 1 - this.activity.currentPlayer;
                        } else {
                            Button playerButton = (Button) this.activity.findViewById(R.id.buttonChangePlayer);
                            if (this.activity.currentPlayer == 0) {
                                playerButton.setBackgroundResource(R.drawable.p1x);
                            } else {
                                playerButton.setBackgroundResource(R.drawable.p2x);
                            }
                        }
                        this.activity.setSdlButtonState(i, delta);
                        break;
                    case 20:
                        // The exit prompt follows the same rule as the quit prompt: it opens only
                        // on release, with the other menu buttons up and no dialog showing.
                        if (delta != -1 || this.activity.currentPressed[18] != 0 || this.activity.currentPressed[17] != 0 || this.activity.currentPressed[21] != 0 || this.activity.currentPressed[16] != 0 || SDLActivity.dialogShowing) {
                            break;
                        }
                        this.activity.togglePause(0, false);
                        AlertDialog.Builder exitBuilder = new AlertDialog.Builder(SDLActivity.instance);
                        // Yes goes to ConfirmExitPositiveListener, which records settings instead
                        // of setting quitGame. No shares the quit prompt's handler.
                        exitBuilder.setMessage("Do you want to exit app?").setCancelable(false).setPositiveButton("Yes", new ConfirmExitPositiveListener(this)).setNegativeButton("No", new ConfirmQuitNegativeListener(this));
                        AlertDialog exitDialog = exitBuilder.create();
                        exitDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        exitDialog.setTitle(R.string.afc_title_confirmation);
                        SDLActivity.dialogShowing = true;
                        exitDialog.show();
                        break;
                    case 21:
                        if (delta != -1 || this.activity.currentPressed[18] != 0 || this.activity.currentPressed[17] != 0 || this.activity.currentPressed[20] != 0 || this.activity.currentPressed[16] != 0 || SDLActivity.dialogShowing) {
                            break;
                        }
                        // showAboutDialog sets dialogShowing.
                        this.activity.togglePause(0, false);
                        SDLActivity.showAboutDialog(SDLActivity.instance);
                        break;
                    default:
                        // Game buttons reach SDL only while pausedState is 0; their edges are still
                        // recorded below, so a press made in a menu is not sent later.
                        if (SDLActivity.pausedState != 0) {
                            break;
                        }
                        this.activity.setSdlButtonState(i, delta);
                        break;
                }
            }
            // The state is saved even when nothing was sent, so the next event compares against
            // this one and never replays an old edge.
            this.activity.previousPressed[i] = this.activity.currentPressed[i];
        }
        // Returning false leaves the event to the button's own touch handling.
        return false;
    }
}

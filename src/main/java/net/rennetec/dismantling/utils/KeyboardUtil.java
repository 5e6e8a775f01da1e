/*
 * Drives a custom on-screen keyboard for one EditText. The constructor loads the key layout into a
 * KeyboardView and stops the system soft keyboard from opening for that field, and the action
 * listener turns each key press into an edit at the field's cursor. Show, hide and the visibility
 * query act on the parent view when one was given, otherwise on the KeyboardView itself. The
 * delete key removes one character, and the done key hides the keyboard after a short delay. The
 * I, O and Q keys type only while the VinKeyboardView state allows them.
 */
package net.rennetec.dismantling.utils;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import net.rennetec.dismantling.R;
import net.rennetec.dismantling.widget.VinKeyboardView;

public final class KeyboardUtil {

    /**
     * Container that show and hide toggle; when it is null, the KeyboardView's own visibility is
     * used instead.
     */
    private View mParentView;

    private KeyboardView mKeyboardView;
    private Keyboard mKeyboard;
    private EditText mInputView;

    /**
     * The done key posts this with a delay, so hiding happens 200 ms later on the view's UI thread
     * rather than inside the key callback.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            hideKeyboard();
        }
    };

    /**
     * Field initializers such as mKeyboardActionListener run before this body, so the listener is
     * already non-null when it is registered below, even though it is declared further down.
     */
    public KeyboardUtil(View parentView, KeyboardView keyboardView, EditText inputView){
        this.mParentView = parentView;
        this.mKeyboardView = keyboardView;
        this.mInputView = inputView;
        mKeyboard = new Keyboard(mInputView.getContext(), R.xml.custom_key_board);
        // Keeps the system input method from appearing when the field gains focus, so this
        // keyboard is the only input.
        mInputView.setShowSoftInputOnFocus(false);
        mKeyboardView.setOnKeyboardActionListener(mKeyboardActionListener);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(false);
    }


    private KeyboardView.OnKeyboardActionListener mKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable data = mInputView.getText();
            int start = mInputView.getSelectionStart();
            switch (primaryCode) {
                // -5 is the value of Keyboard.KEYCODE_DELETE; the guards skip the delete when the
                // field is empty or the cursor is at position 0.
                case -5:
                    if (data != null && data.length() > 0 && start > 0) {
                        data.delete(start - 1, start);
                    }
                    break;
                // -4 is the value of Keyboard.KEYCODE_DONE.
                case -4:
                    if (mRunnable != null){
                        mKeyboardView.postDelayed(mRunnable, 200);
                    }else {
                        hideKeyboard();
                    }
                    break;
                case 73://I
                case 79://O
                case 81://Q
                    // These letters are inserted only when the view is a VinKeyboardView whose
                    // isVin() is false; on any other KeyboardView the keys do nothing.
                    if (mKeyboardView instanceof VinKeyboardView){
                        if (!((VinKeyboardView) mKeyboardView).isVin()){
                            data.insert(start, Character.toString((char) primaryCode));
                        }
                    }
                    break;

                default:
                    // Any other code is taken as a character code, e.g. 65 inserts "A".
                    data.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };



    /**
     * Only a GONE or INVISIBLE view is made VISIBLE; when a parent view is present, the
     * KeyboardView's own visibility is left as it is.
     */
    public void showKeyboard() {
        if (mParentView != null) {
            int visibility = mParentView.getVisibility();
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                mParentView.setVisibility(View.VISIBLE);
            }
        } else if (mKeyboardView != null) {
            int visibility = mKeyboardView.getVisibility();
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                mKeyboardView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideKeyboard() {
        if (mParentView != null) {
            int visibility = mParentView.getVisibility();
            if (visibility == View.VISIBLE) {
                mParentView.setVisibility(View.GONE);
            }
        } else if (mKeyboardView != null) {
            int visibility = mKeyboardView.getVisibility();
            if (visibility == View.VISIBLE) {
                mKeyboardView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns GONE when neither view is set.
     */
    public int getKeyboardVisibility() {
        int visibility = View.GONE;
        if (mParentView != null) {
            visibility = mParentView.getVisibility();
        } else if (mKeyboardView != null) {
            visibility = mKeyboardView.getVisibility();
        }
        return visibility;
    }

}

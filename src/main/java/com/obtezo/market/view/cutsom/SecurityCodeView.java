/*
 * Collects a six-character code. The focused EditText receives each keystroke, and its watcher
 * moves the text into inputBuffer and empties the field again. Six ShapeView slots are then marked
 * selected up to the buffer length. The key listener sends delete presses to deleteLast, which
 * removes one character and deselects its slot. A registered OnInputListener hears when the buffer
 * reaches six characters and after each deletion.
 */
package com.obtezo.market.view.cutsom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.obtezo.appstore.R;
import com.obtezo.market.view.shape.ShapeView;

public class SecurityCodeView extends RelativeLayout {

    /**
     * Holds the characters entered so far. The EditText is emptied after every change, so this
     * buffer is the only record of the code.
     */
    private final StringBuffer inputBuffer = new StringBuffer();
    private final ShapeView[] codeViews = new ShapeView[6];


    /**
     * Mirrors the buffer length after each append or deletion, and deleteLast acts only while the
     * two match. It starts at 6 with an empty buffer, so a delete before any typing does nothing.
     */
    private int inputCount = 6;
    private String content;
    private OnInputListener inputListener;

    private final AppCompatEditText editText;

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_security_code, this);
        editText = findViewById(R.id.et);
        codeViews[0] = findViewById(R.id.v_1);
        codeViews[1] = findViewById(R.id.v_2);
        codeViews[2] = findViewById(R.id.v_3);
        codeViews[3] = findViewById(R.id.v_4);
        codeViews[4] = findViewById(R.id.v_5);
        codeViews[5] = findViewById(R.id.v_6);
        editText.setCursorVisible(false);
        // Focus goes to the EditText so key input lands there.
        editText.requestFocus();
        setupListeners();
    }


    private void setupListeners() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text is moved from the hidden EditText into the buffer
                if (!s.toString().equals("")) {
                    // Both setText("") calls re-enter this watcher with empty text, which the
                    // check above ignores. With six characters already stored, any new input
                    // clears everything instead.
                    if (inputBuffer.length() > 5) {
                        clearInput();
                    } else {
                        // The whole editable is appended, so pasted text adds several characters
                        // at once. For example, "12" on top of "12345" gives length 7, skips the
                        // listener and is cleared below.
                        inputBuffer.append(s);
                        editText.setText("");
                        inputCount = inputBuffer.length();
                        content = inputBuffer.toString();
                        if (inputBuffer.length() == 6 && inputListener != null) {
                            inputListener.inputComplete();
                        }
                        if (inputBuffer.length() > 6) {
                            clearInput();
                        } else {
                            for (int i = 0; i < inputBuffer.length(); i++) {
                                codeViews[i].setSelected(true);
                            }
                        }
                    }
                }
            }
        });

        editText.setOnKeyListener(this::handleKey);
    }

    /**
     * Only the down event of DEL is consumed, so one press deletes one character.
     */
    private boolean handleKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            deleteLast();
            return true;
        }
        return false;
    }

    public String getEditContent() {
        return content;
    }

    public AppCompatEditText getEt() {
        return editText;
    }

    //清空按键输入
    public void clearInput() {
        // content becomes "" rather than null, and inputCount keeps its old value.
        editText.setText("");
        inputBuffer.delete(0, inputBuffer.length());
        content = "";
        for (int i = 0; i < codeViews.length; i++) {
            codeViews[i].setSelected(false);
        }
    }


    /**
     * Example: "1234" becomes "123", inputCount drops to 3, slot 3 is deselected, the listener
     * gets deleteContent(true) and false is returned. Once inputCount reaches 0, the next call
     * clears everything and returns true.
     */
    public boolean deleteLast() {
        // Remove the last entered character from the buffer
        if (inputCount > 0 && inputCount <= 6) {
            if (inputBuffer.length() == inputCount) {
                inputBuffer.delete(inputCount - 1, inputCount);
                inputCount--;
                content = inputBuffer.toString();
                if (inputBuffer.length() >= 0 && inputBuffer.length() < 6) {
                    codeViews[inputBuffer.length()].setSelected(false);
                }

                if (inputListener != null) {
                    inputListener.deleteContent(true);
                }
            }
        } else {
            clearInput();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setInputCompleteListener(OnInputListener listener) {
        inputListener = listener;
    }

    /**
     * inputComplete fires when the buffer reaches exactly six characters, and deleteContent always
     * receives true.
     */
    public interface OnInputListener {
        void deleteContent(boolean isDelete);

        void inputComplete();
    }
}

/*
 * Mirrors text typed into an edit field onto a display view, on a full-screen page that keeps the
 * display awake. Only onTextChanged acts; the other two watcher callbacks are empty.
 */
package com.beltezo.Flashlight;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Text light: what is typed in the field is shown at once in large bright letters on a dark screen.
 */
public class TextEffect extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_effect);
        // Keep screen always ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final TextView textViewEffect = findViewById(R.id.textViewEffect);
        EditText editTextEffect = findViewById(R.id.editTextEffect);
        editTextEffect.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the field's whole current text, not just the change, so each edit
                // replaces what is shown, and clearing the field blanks it.
                textViewEffect.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        MainActivity.ShowFullScreen(true, this);
    }
}

/*
 * Edits the stored security answer: the field is prefilled from AppLockUtil, and OK saves a
 * non-empty entry, shows a toast and closes.
 */
package com.rendatra.cleaner.module.applock.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.applock.util.AppLockUtil;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

public class ChangeQuestionActivity extends BaseLinearLayoutActivity {

    EditText edAnswer;
    Button btOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_change_question);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.change_security_question));
        getSupportActionBar().hide();

        edAnswer = findViewById(R.id.et_answer);
        // Prefilling shows the current answer, so saving without edits keeps it.
        edAnswer.setText(AppLockUtil.getInstance(this).getSecurityAnswer());

        btOk = findViewById(R.id.bt_ok);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is ignored: nothing is saved and the screen stays open, so the
                // answer cannot be cleared here.
                if (edAnswer.getText().toString().length() > 0) {
                    AppLockUtil.getInstance(ChangeQuestionActivity.this).setSecurityAnswer(edAnswer.getText().toString());
                    Toast.makeText(ChangeQuestionActivity.this, "OK", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });

    }

    @Override
    protected void onNoDoubleClick(View view) {
        // Only the top-left title item is handled; it closes the screen without saving.
        if (view.getId() == R.id.top_left_id) {
            finish();
        }
    }

}

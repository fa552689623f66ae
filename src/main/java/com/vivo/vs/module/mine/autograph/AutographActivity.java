/*
 * Edits a signature of at most 30 counted characters. On start it asks AutographPresenter for the
 * stored text, prefills the EditText and shows how many characters remain, then keeps that count
 * current as the user types. Save hands non-empty text to the presenter and closes the screen.
 * Back and the system back key both call the keyboard-hiding helper before leaving. The casts of
 * the inherited presenter to AutographPresenter hold because createPresenter returns
 * newPresenter().
 */
package com.vivo.vs.module.mine.autograph;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;

import unnamed.AutographPresenter;
import unnamed.AutographView;
import unnamed.BasePresenter;
import unnamed.DateUtil;
import unnamed.ToastUtil;

public class AutographActivity extends BaseMVPActivity implements AutographView {

    @BindView(R.id.tv_text_num)
    TextView tvTextNum;
    @BindView(R.id.et_autograph)
    EditText etAutograph;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a2;
    }

    /**
     * Launches with a plain Intent and no extras; the screen reads its text from the presenter,
     * not from the Intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AutographActivity.class);
        context.startActivity(intent);
    }


    protected AutographPresenter newPresenter() {
        return new AutographPresenter(this, this);
    }

    @Override
    public void initData() {
        initViews();
    }

    @OnClick({R.id.back, R.id.rl_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                DateUtil.hideKeyboard(this, etAutograph);
                finish();
                break;
            case R.id.rl_save:
                // TextUtils.isEmpty rejects only zero-length text, so text made only of spaces is
                // still passed to save; empty text shows a toast and leaves the screen open.
                if (!TextUtils.isEmpty(etAutograph.getText().toString())) {
                    ((AutographPresenter) presenter).save(etAutograph.getText().toString());
                    DateUtil.hideKeyboard(this, etAutograph);
                    finish();
                } else {
                    ToastUtil.showToast(R.string.autograph_input_remind);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DateUtil.hideKeyboard(this, etAutograph);
        super.onBackPressed();
    }

    private void initViews() {
        String autograph = ((AutographPresenter) presenter).getAutograph();
        // With no stored text the counter keeps the layout's own value until the first edit fires
        // onTextChanged.
        if (!TextUtils.isEmpty(autograph)) {
            etAutograph.setText(autograph);
            DateUtil.focusEditText(etAutograph);
            DateUtil.showKeyboard(this, etAutograph);
            // Remaining count is 30 minus the length, e.g. a 12-character text shows 18.
            tvTextNum.setText((30 - autograph.length()) + "");
        }
        // The watcher is added after setText, so the prefill is counted by the line above, not
        // here.
        etAutograph.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvTextNum.setText((30 - s.length()) + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public int getStatusBarMode() {
        return 1;
    }
}

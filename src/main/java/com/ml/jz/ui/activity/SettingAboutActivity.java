package com.ml.jz.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meelinked.jz.R;
import com.ml.jz.base.BaseActivity;
import app.splash.SplashPresenter;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public class SettingAboutActivity extends BaseActivity {
    @BindView(R.id.tv)
    public TextView tvDesc;
    @BindView(R.id.tv_right)
    public TextView tvRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        setBackButtonVisible(true);
        setTitleText(getString(R.string.setting_about_hint));
        tvDesc.setText(R.string.setting_about_text);
        // The year comes from the current date each time the screen opens.
        tvRight.setText(getString(R.string.setting_copyright,
                DateFormatUtils.format(new Date(), "yyyy")));

//        首次布局完成后，按 tv 的宽度重新分行
        tvDesc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the listener runs once; setting new text causes another layout,
                // which would otherwise call it again.
                tvDesc.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                tvDesc.setText(wrapText(tvDesc));
            }
        });
    }




    /**
     * Measures each character with the view's Paint and adds a line break whenever the running
     * width would pass the content width. With 100 px available and 30 px per character, abcd
     * becomes abc, a break, then d: the fourth character brings the width to 120 px, so it is
     * tried again on the new line after the width resets.
     */
    public final String wrapText(TextView tv) {
        String text = tv.getText().toString();
        Paint paint = tv.getPaint();
        float totalWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
//      wrap existing newlines
        String[] paragraphs = text.replaceAll("\r", "").split("\n");
        StringBuilder b = new StringBuilder();
        float em;
        for (String p : paragraphs) {
            em = paint.measureText(p);
            // A paragraph that fits is copied whole, without measuring each character.
            if (em <= totalWidth) {
                b.append(p);
            } else {
                float width = 0;
                for (int i = 0; i != p.length(); ++i) {
                    char c = p.charAt(i);
                    float cw = paint.measureText(String.valueOf(c));
                    width += cw;
                    if (width <= totalWidth) {
                        b.append(String.valueOf(c));
                    } else {
                        b.append("\n");
                        width = 0;
                        --i;
                    }
                }
            }
            // Each paragraph gets a newline; the last one is removed below unless the source text
            // ended with one.
            b.append("\n");
        }
//      remove last newline
        if (!text.endsWith("\n")) {
            b.deleteCharAt(b.length() - 1);
        }
        return b.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public SplashPresenter createPresenter() {
        return null;
    }

    @OnClick({R.id.tv_policy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_policy:
                WebActivity.startWithUrl(this, "http://apph5.example/index/index/privacy");
                break;
        }
    }
}

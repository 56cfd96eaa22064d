/*
 * Reads waist and hip girth in centimetres as strings, plus a sex flag, from the intent. It shows
 * the waist-to-hip ratio rounded to two decimals and classifies the ratio as pear, normal or apple
 * using sex-specific thresholds. Each class sets a label, a matching body image and a suggestion
 * text.
 */
package com.dallavan.hospital.nhfe.activity.app.healthtool;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;

/**
 * 腰臀比结果
 */
public class WaistResultActivity extends OldBaseActivity {
    public static final String EXTRA_WAIST = "extra_waist";
    public static final String EXTRA_HIP = "extra_hip";
    public static final String EXTRA_SEX = "extra_sex";
    private TextView tv_waist, tv_hip, tv_scale, tv_body_type, tv_suggest;
    private ImageView iv_body;
    private String waist, hip;
    /**
     * 1 selects the male thresholds. Any other value, including the default 0 when the extra is
     * absent, selects the female ones.
     */
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.healthtools_waist_result);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("腰臀比");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        tv_waist = (TextView) findViewById(R.id.tv_waist);
        tv_hip = (TextView) findViewById(R.id.tv_hip);
        tv_scale = (TextView) findViewById(R.id.tv_scale);
        tv_body_type = (TextView) findViewById(R.id.tv_body_type);
        iv_body = (ImageView) findViewById(R.id.iv_body);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
    }

    private void initData() {
        waist = getIntent().getStringExtra(EXTRA_WAIST);
        hip = getIntent().getStringExtra(EXTRA_HIP);
        tv_waist.setText(waist + "cm");
        tv_hip.setText(hip + "cm");
        sex = getIntent().getIntExtra(EXTRA_SEX, 0);
        // Both strings are parsed as double. A hip of 0 gives an infinite ratio, which is classed
        // as apple. Zero over zero gives NaN, which fails every comparison, so none of the result
        // views below get set.
        double scale = Double.valueOf(waist) / Double.valueOf(hip);
        // The thresholds below compare the exact ratio; only the text shown is rounded.
        double value = scale;
        // Rounds half up to two decimals for display. For example, 80 over 95 is 0.8421…, 84.21
        // rounds to 84, and 0.84 is shown.
        tv_scale.setText(String.valueOf((double) Math.round(scale * 100) / 100));
        // Men: under 0.85 is pear, 0.85 to 0.95 inclusive is normal, above 0.95 is apple.
        if (sex == 1) {//男士
            if (value < 0.85) {
                tv_body_type.setText("梨型");
                iv_body.setImageResource(R.drawable.healthtools_male_pear);
                // The suggestion texts are shared by both sexes; only the body image differs.
                tv_suggest.setText(R.string.waist_suggest_pear);
            } else if (value >= 0.85 && value <= 0.95) {
                tv_body_type.setText("正常");
                iv_body.setImageResource(R.drawable.healthtools_male_normal);
                tv_suggest.setText(R.string.waist_suggest_normal);
            } else if (value > 0.95) {
                tv_body_type.setText("苹果型");
                iv_body.setImageResource(R.drawable.healthtools_male_apple);
                tv_suggest.setText(R.string.waist_suggest_apple);
            }
        } else {//女士
            // Women: under 0.67 is pear, 0.67 to 0.8 inclusive is normal, and above 0.8 is apple.
            // So a ratio of 0.8421 is apple for a woman but pear for a man.
            if (value < 0.67) {
                tv_body_type.setText("梨型");
                iv_body.setImageResource(R.drawable.healthtools_female_pear);
                tv_suggest.setText(R.string.waist_suggest_pear);
            } else if (value >= 0.67 && value <= 0.8) {
                tv_body_type.setText("正常");
                iv_body.setImageResource(R.drawable.healthtools_female_normal);
                tv_suggest.setText(R.string.waist_suggest_normal);
            } else if (value > 0.8) {
                tv_body_type.setText("苹果型");
                iv_body.setImageResource(R.drawable.healthtools_female_apple);
                tv_suggest.setText(R.string.waist_suggest_apple);
            }
        }
    }
}

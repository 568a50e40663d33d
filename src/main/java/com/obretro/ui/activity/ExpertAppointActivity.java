/*
 * Collects a question and a self-introduction for booking an expert topic and passes them on to
 * the payment screen. The screen also shows the topic title, price and time sent by the caller.
 * onCreate reads the intent extras and then calls fillData, which needs the views bound by
 * initViews. fillData fills the labels and gives each text box a watcher that keeps its
 * remaining-character counter current. Submitting trims both texts and checks that each has at
 * least MIN_LENGTH characters before starting the payment screen.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obretro.R;

/**
 * 专家预约页面
 *
 */
public class ExpertAppointActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ExpertAppointActivity";

    private int topicId;//主题ID
    private String uid;
    private String cell;
    private String title;
    private double price;
    private String time;
    private String euid;

    private TextView projectText;
    private TextView priceText;
    private TextView timeText;
    private TextView questionCountText;
    private TextView introduceCountText;
    private EditText questionEdit;
    private EditText introduceEdit;

    private static final int MIN_LENGTH = 20;
    private static final int MAX_LENGTH = 300;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_appoint);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        euid = intent.getStringExtra("euid");
        cell = intent.getStringExtra("cell");
        // A missing topic id defaults to 0 and a missing price to 0.0, while missing string extras
        // are null.
        topicId = intent.getIntExtra("topicid", 0);
        title = intent.getStringExtra("title");
        price = intent.getDoubleExtra("price", 0);
        time = intent.getStringExtra("time");
        fillData();
    }

    @Override
    protected void initViews() {
        projectText = (TextView) findViewById(R.id.mExpertProject);
        priceText = (TextView) findViewById(R.id.mExpertPrice);
        timeText = (TextView) findViewById(R.id.mExpertTime);
        questionEdit = (EditText) findViewById(R.id.mExpertQuestion);
        introduceEdit = (EditText) findViewById(R.id.mExpertIntroduce);
        questionCountText = (TextView) findViewById(R.id.mQuestionTextNum);
        introduceCountText = (TextView) findViewById(R.id.mIntroduceTextNum);

        findViewById(R.id.mExpertOrder).setOnClickListener(this);
        findViewById(R.id.mExpertAppointBack).setOnClickListener(this);
    }


    /**
     * 填充数据
     */
    private void fillData() {
        // The price is formatted by the string resource, with price as its argument.
        priceText.setText(getString(R.string.expert_topic_price_appoint, price));
        timeText.setText(time);
        projectText.setText(title);
        questionEdit.addTextChangedListener(new TextWatcher() {

            //编辑框内容改变前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //编辑框内容改变
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is passed on, not just the changed part, so the count is
                // worked out again from scratch on each edit.
                String content = s.toString();
                // Each field tells updateWordCount which counter to update.
                updateWordCount(content, false);
            }

            //编辑框内容改变后
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        introduceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                updateWordCount(content, true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mExpertAppointBack:
                finish();
                break;
            case R.id.mExpertOrder:
                submitOrder();
                break;
            default:
                break;
        }
    }

    /**
     * 验证输入数据
     *
     * @param content  自我介绍内容
     * @param question 问题内容
     * @return 输入是否有效
     */
    private boolean validateInputs(String content, String question) {
        // The question is checked first, so when both texts are too short only the question
        // message shows and the question box gets focus. Lengths are counted after trimming, so 19
        // characters padded with spaces still fail the 20-character minimum.
        if (question.trim().length() < MIN_LENGTH) {
            Toast.makeText(this, getString(R.string.expert_appoint_question_min), Toast.LENGTH_SHORT).show();
            questionEdit.requestFocus();
        } else if (content.trim().length() < MIN_LENGTH) {
            Toast.makeText(this, getString(R.string.expert_appoint_introduce_min), Toast.LENGTH_SHORT).show();
            introduceEdit.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    /**
     * 更新字数统计
     *
     * @param content 编辑框内容
     */
    private void updateWordCount(String content, boolean introduce) {
        // Unlike validateInputs, the count here uses the untrimmed text. The limit message appears
        // only when the length is exactly MAX_LENGTH.
        int length = content.length();
        if (length == MAX_LENGTH) {
            if (introduce) {
                Toast.makeText(this, getString(R.string.expert_appoint_introduce_max), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.expert_appoint_question_max), Toast.LENGTH_SHORT).show();
            }
        }

        // The introduce counter is updated for text from that field; otherwise the question
        // counter is.
        if (introduce) {
            // Shows the characters left, so 280 typed leaves 20.
            introduceCountText.setText(getString(R.string.expert_appoint_word, (MAX_LENGTH - length)));
        } else {
            questionCountText.setText(getString(R.string.expert_appoint_word, (MAX_LENGTH - length)));
        }
    }

    //提交专家主题订单
    private void submitOrder() {
        String introduce = introduceEdit.getText().toString().trim();
        String question = questionEdit.getText().toString().trim();
        // validateInputs takes the introduction first and the question second. Swapping them would
        // attach the wrong message and focus to each field.
        if (!validateInputs(introduce, question)) {
            return;

        }
        // The payment intent is built from euid, both texts, the topic title, price and id, and
        // the name of this class.
        startActivity(PayDetailActivity.createIntentWithParams(getContext(), euid, introduce, question, title, price, topicId, ExpertAppointActivity.class.getName()));
    }


}

/*
 * Holds one consultation from the server; state() maps the numeric status to a State, whose text
 * and drawable are shown together.
 */
package com.dallavan.hospital.nhfe.model.consult;

import com.dallavan.hospital.nhfe.R;

/**
 * 我的咨询
 */
public class ConVo {
    public String id;
    public String advisory; // 咨询内容
    public int readstatus; // 1 已读
    public long advisorydate; // 咨询时间 (ms)
    public int status; // 0 待回复，1 已回复，2 已关闭
    public String doctorName; // 回复医生
    public String reply; // 医生回复
    public long replydate; // 回复时间 (ms)

    /**
     * 咨询状态的文字和背景
     */
    public enum State {
        WAIT("待回复", R.drawable.con_state_wait),
        REPLIED("已回复", R.drawable.con_state_replied),
        CLOSED("已关闭", R.drawable.con_state_closed);

        public final CharSequence text;
        /**
         * A drawable resource id from R, used as the background behind the state text.
         */
        public final int background;

        State(CharSequence text, int background) {
            this.text = text;
            this.background = background;
        }
    }

    public State state() {
        switch (status) {
            case 1:
                return State.REPLIED;
            case 2:
                return State.CLOSED;
            // Any status other than 1 or 2, including 0 and unknown codes, shows as waiting; for
            // example, status 5 gives WAIT.
            default:
                return State.WAIT;
        }
    }
}

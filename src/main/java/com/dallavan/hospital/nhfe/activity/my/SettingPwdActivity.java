/*
 * Password change screen with three fields for the old, new and confirmed password, each with a
 * clear icon, plus a submit button. setClick must run after findView, because every listener it
 * attaches uses views that findView binds. Submit validates the fields locally and only then
 * starts SubmitTask, which sends the old and new passwords to the server off the main thread and
 * closes the screen when the server reports success. onDestroy passes the held task to
 * AsyncTaskUtil.cancelTask.
 */
package com.dallavan.hospital.nhfe.activity.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;

public class SettingPwdActivity extends OldBaseActivity {

  private View mMainView;
  private EditText mOldPwdEdt, mNewPwdEdt, mConfirmPwdEdt;
  private ImageView mOldClearIv, mNewClearIv, mConfirmClearIv;
  private TextView mSubmitTv;

  private SubmitTask mSubmitTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_pwd);
    findView();
    setClick();
  }

  private void setClick() {
    actionBar.setBackAction(new BsoftActionBar.Action() {
      @Override
      public void performAction(View view) {
        // Closes the soft keyboard before back() leaves the screen.
        hideSoftInput();
        back();
      }

      @Override
      public int getDrawable() {
        return R.drawable.btn_back;
      }
    });

    mOldPwdEdt.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // The clear icon is shown only while the field has text. Clearing through the icon also
        // fires this watcher, so the icon hides itself again.
        if (mOldPwdEdt.getText().toString().length() == 0) {
          mOldClearIv.setVisibility(View.INVISIBLE);
        } else {
          mOldClearIv.setVisibility(View.VISIBLE);
        }
      }
    });

    mOldClearIv.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mOldPwdEdt.setText("");
      }
    });
    mNewPwdEdt.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Same visibility rule as the old-password field, applied to the new-password field and
        // its icon.
        if (mNewPwdEdt.getText().toString().length() == 0) {
          mNewClearIv.setVisibility(View.INVISIBLE);
        } else {
          mNewClearIv.setVisibility(View.VISIBLE);
        }
      }
    });

    mNewClearIv.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mNewPwdEdt.setText("");
      }
    });

    mConfirmPwdEdt.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        if (mConfirmPwdEdt.getText().toString().length() == 0) {
          mConfirmClearIv.setVisibility(View.INVISIBLE);
        } else {
          mConfirmClearIv.setVisibility(View.VISIBLE);
        }
      }
    });

    mConfirmClearIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mConfirmPwdEdt.setText("");
      }
    });

    mSubmitTv.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Checks run in this order and stop at the first failure, focusing the field at fault: old
        // empty, new empty, new equal to old, confirm differing from new. Confirm is not checked
        // for emptiness directly; an empty confirm fails only through the mismatch check, since
        // new is non-empty by that point.
        if (StringUtil.isEmpty(mOldPwdEdt.getText().toString())) {
          mOldPwdEdt.requestFocus();
          showShortToast("原密码为空，请输入");
        } else if (StringUtil.isEmpty(mNewPwdEdt.getText().toString())) {
          mNewPwdEdt.requestFocus();
          showShortToast("新密码为空，请输入");
        } else if (mOldPwdEdt.getText().toString().equals(mNewPwdEdt.getText().toString())) {
          mOldPwdEdt.requestFocus();
          showShortToast("原密码不能与新密码相同，请输入");
        } else if (!mConfirmPwdEdt.getText().toString().equals(mNewPwdEdt.getText().toString())) {
          mConfirmPwdEdt.requestFocus();
          showShortToast("确认密码和新密码不一致");
        } else {
          mSubmitTask = new SubmitTask();
          // Argument order matters: doInBackground reads the old password from index 0 and the new
          // one from index 1.
          mSubmitTask.execute(mOldPwdEdt.getText().toString(), mNewPwdEdt.getText().toString());
        }
      }
    });
    mMainView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        hideSoftInput();
        // Returning false leaves the touch unconsumed, so the view's own touch handling still runs
        // after the keyboard is hidden.
        return false;
      }
    });
  }

  @Override
  protected void findView() {
    findActionBar();
    actionBar.setTitle("密码设置");
    mMainView=findViewById(R.id.ll_main);
    mOldPwdEdt = (EditText) findViewById(R.id.edt_old);
    mOldClearIv = (ImageView) findViewById(R.id.iv_old_clear);
    mNewPwdEdt = (EditText) findViewById(R.id.edt_new);
    mNewClearIv = (ImageView) findViewById(R.id.iv_new_clear);
    mConfirmPwdEdt = (EditText) findViewById(R.id.edt_confirm);
    mConfirmClearIv = (ImageView) findViewById(R.id.iv_confirm_clear);
    mSubmitTv = (TextView) findViewById(R.id.tv_submit);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AsyncTaskUtil.cancelTask(mSubmitTask);
  }

  private class SubmitTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The progress dialog shown here is dismissed in onPostExecute before the result is
      // inspected.
      showProcessDialog();
    }

    @Override
    protected ResultModel<NullModel> doInBackground(String... strings) {

      // Calls the modifypassword endpoint with oldpwd and newpwd pairs and parses the reply into a
      // ResultModel with an empty NullModel payload. That result reaches onPostExecute on the main
      // thread.
      return HttpApi.getInstance().parserData(NullModel.class, "auth/ainfo/modifypassword",
          new BsoftNameValuePair("oldpwd", strings[0]), new BsoftNameValuePair("newpwd", strings[1]));
    }

    @Override
    protected void onPostExecute(ResultModel<NullModel> result) {
      super.onPostExecute(result);
      dismissProcessDialog();
      // A null result is treated as a failed request. A non-null result with statue 1 means
      // success, and any other statue lets the model show its own toast message.
      if (result != null) {
        if (result.statue == 1) {
          showShortToast("修改成功");
          hideSoftInput();
          finish();
        } else {
          result.showToast(application);
        }
      } else {
        showShortToast("请求失败");
      }
    }
  }
}

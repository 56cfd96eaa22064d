/*
 * Lets the user search hospitals by name and returns the chosen one by broadcast to the action
 * passed in the intent. With an empty box the list shows saved search history, plus a footer that
 * clears it after confirmation. The search or enter key with at least two characters starts
 * GetDataTask, which posts the keyword and the user id and fills the adapter in mode 2. Any edit
 * cancels the running task. Picking a search result also saves it to history, and every pick is
 * broadcast as result before the keyboard hides and the screen closes.
 */
package com.dallavan.hospital.nhfe.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.adapter.SeekHosAdapter;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.my.HosVo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HosActivity extends OldBaseActivity {
    EditText search_et;
    ListView listView;
    SeekHosAdapter adapter;
    /**
     * back closes the screen; close empties the search box and is visible only while the box has
     * text.
     */
    ImageView back, close;
    /**
     * The latest search started; afterTextChanged cancels it, and a cancelled AsyncTask skips
     * onPostExecute, so its results never reach the list.
     */
    GetDataTask task;
    View footerView;
    LayoutInflater mLayoutInflater;
    String action;
    Dialog builder;
    View viewDialog;
    ProgressBar emptyProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hos);
        mLayoutInflater = (LayoutInflater) this.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        action = getIntent().getStringExtra("action");
        // findView must run before setClick, since setClick attaches listeners to the views and
        // the adapter that findView creates.
        findView();
        setClick();
        //弹出软键盘
        // The timer's only task then cancels it, which ends its thread.
        final Timer timer = new Timer();
        // Opens the keyboard 300 ms after creation; the call runs on the timer's background
        // thread, not the UI thread.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 300);
    }

    void setClick() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                finish();
            }
        });
        search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Every edit cancels a running search first, even one that only adds a character.
                AsyncTaskUtil.cancelTask(task);
                String keyWord = search_et.getText().toString();
                // Emptying the box switches the adapter to mode 1 and reloads history; typing only
                // shows the clear button and starts no search until the search or enter key.
                if (StringUtil.isEmpty(keyWord)) {
                    adapter.setType(1);
                    adapter.addData(application.getHisSearchHos());
                    close.setVisibility(View.GONE);
                } else if (keyWord.length() > 0) {
                    close.setVisibility(View.VISIBLE);
                }

            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                search_et.setText("");
            }
        });
        // Returns false so the list still receives the touch for scrolling and row clicks after
        // the keyboard is hidden.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                //让软键盘消失
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        search_et.getWindowToken(), 0);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only rows from a search result, mode 2, are added to history, so picking from
                // history does not save the same row again.
                if (adapter.getType() == 2) {
                    application.addHisSearchHos(adapter.getItem(position));

                }
                Intent intent = new Intent(action);
                intent.putExtra("result", adapter.getItem(position));
                sendBroadcast(intent);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        search_et.getWindowToken(), 0);
                finish();
            }
        });
        //监听回车搜索键
        //点击搜索按钮开始搜索
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Consumes only the search action; other editor actions keep their default
                // handling.
                boolean search = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search = true;
                    search();
                }
                return search;
            }
        });
        //点击回车搜索按钮开始搜索
        search_et.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean search = false;
                // Both the key's down and up are consumed; only the down searches.
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    search = true;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        search();
                    }
                }
                return search;
            }
        });
    }

    /**
     * Empty text clears the list, one character only shows a toast asking for two, and two or more
     * start a new task; for example "ab" searches and "a" does not.
     */
    void search() {
        String keyWord = search_et.getText().toString();
        if (StringUtil.isEmpty(keyWord)) {
            adapter.clear();
        } else {
            if (keyWord.length() > 1) {
                task = new GetDataTask();
                task.execute(keyWord);
            } else {
                Toast.makeText(baseContext, "请输入至少2个字", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void findView() {
        back = (ImageView) findViewById(R.id.back);
        close = (ImageView) findViewById(R.id.close);
        search_et = (EditText) findViewById(R.id.search_et);
        listView = (ListView) findViewById(R.id.listView);
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new SeekHosAdapter(this);
        // History rows and the clear footer are set up only when saved history exists; otherwise
        // footerView stays null.
        if (application.getHisSearchHos() != null
                && application.getHisSearchHos().size() > 0) {
            footerView = mLayoutInflater.inflate(
                    R.layout.seek_hos_item_footer, null);
            listView.addFooterView(footerView);
            adapter.addData(application.getHisSearchHos());
            footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    builder = new Dialog(baseContext, R.style.alertDialogTheme);
                    builder.show();
                    viewDialog = mLayoutInflater.inflate(
                            R.layout.his_delect_alert, null);
                    // The dialog is 85 percent of the screen width, so 918 pixels on a screen 1080
                    // pixels wide.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            AppApplication.getWidthPixels() * 85 / 100,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    builder.setContentView(viewDialog, layoutParams);
                    viewDialog.findViewById(R.id.delect).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // Confirming empties the stored history and gives the adapter
                                    // an empty list, which also clears the rows on screen, then
                                    // removes the footer.
                                    builder.dismiss();
                                    application.clearHisSearchHos();
                                    adapter.addData(new ArrayList<HosVo>());
                                    listView.removeFooterView(footerView);
                                    Toast.makeText(baseContext, "清空成功",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                    viewDialog.findViewById(R.id.cancel).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    builder.dismiss();
                                }
                            });
                }
            });
        }

        // The footer is added before setAdapter, which ListView required before API level 19.
        listView.setAdapter(adapter);
    }

    //*********************自定义类区**********************************
    private class GetDataTask extends
            AsyncTask<String, Void, ResultModel<ArrayList<HosVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request so the spinner shows during the search.
            emptyProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(String... params) {
            // Runs off the UI thread and posts the user id and the keyword passed to execute,
            // reading the reply as a list of HosVo.
            return HttpApi.getInstance().parserArray(HosVo.class, "auth/hos/search",
                    new BsoftNameValuePair("id", application.getLoginUser().id),
                    new BsoftNameValuePair("title", params[0]));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only statue 1 fills the list; any other status lets the result show its own
                // toast, and a null result shows a generic load-failure toast.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.setType(2);
                        adapter.addData(result.list);
                        // Search results replace the history in the adapter, so the history footer
                        // is removed.
                        listView.removeFooterView(footerView);
                    } else {
                        Toast.makeText(HosActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(HosActivity.this);
                }

            } else {
                Toast.makeText(HosActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Hides the spinner after every completed request, whichever branch ran.
            emptyProgress.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            // A search cancelled by an edit hides the spinner too.
            emptyProgress.setVisibility(View.GONE);
        }
    }

}

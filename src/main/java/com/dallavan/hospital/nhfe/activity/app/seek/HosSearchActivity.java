/*
 * Lets the user search hospitals by keyword and hands the chosen one back to the screen that
 * opened it, by broadcasting on the intent action passed in as the "action" extra. Until a server
 * search returns rows, the list shows the saved search history as adapter type 1. Returned rows
 * switch the adapter to type 2 and take away the footer that clears history. Typing only cancels
 * any pending request, and it restores history when the box becomes empty. A request starts only
 * through search(), from the keyboard's search action or the Enter key, and the field task holds
 * the latest request so that edits can cancel it.
 */
package com.dallavan.hospital.nhfe.activity.app.seek;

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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class HosSearchActivity extends OldBaseActivity {
    ImageView back, close;
    EditText search_et;
    ListView listView;
    ProgressBar emptyProgress;

    LayoutInflater mLayoutInflater;
    SeekHosAdapter adapter;
    View viewDialog, footerView;
    Dialog builder;
    /**
     * Broadcast action given by the caller; an item click sends the selected hospital on it and
     * closes the screen.
     */
    String action;

    /**
     * Latest request started by search(); each search replaces it, and each text change cancels
     * it.
     */
    GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hos);

        // The inflater must be set before findView, which uses it for the history footer, and
        // findView must run before setClick, which attaches listeners to the views found there.
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        action = getIntent().getStringExtra("action");

        findView();
        setClick();

        // The keyboard is toggled 300 ms after onCreate on a Timer thread rather than immediately.
        // The timer's only task then cancels it, which ends its thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }

        }, 300);
    }

    void setClick() {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                finish();
            }
        });

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit cancels the pending request, so results for a keyword no longer in the
                // box are dropped instead of replacing the list.
                AsyncTaskUtil.cancelTask(task);
                String keyWord = search_et.getText().toString();
                // An empty box brings back history and hides the clear button. A non-empty box
                // only shows the button, and the list keeps whatever it showed before.
                if (StringUtil.isEmpty(keyWord)) {
                    adapter.setType(1);
                    adapter.addData(application.getHisSearchHos());
                    close.setVisibility(View.GONE);
                } else if (keyWord.length() > 0) {
                    close.setVisibility(View.VISIBLE);
                }
            }
        });

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged above, which restores history and
                // hides this button.
                search_et.setText("");
            }
        });

        listView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                // Returning false leaves the touch to the list, so it still scrolls and gets item
                // clicks; the touch only hides the keyboard.
                return false;
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows from a server result (type 2) are saved to history. The chosen
                // hospital goes back to the caller on its "action", as extra "result".
                if (adapter.getType() == 2) {// 搜索结果
                    application.addHisSearchHos(adapter.getItem(position));
                }
                Intent intent = new Intent(action);
                intent.putExtra("result", adapter.getItem(position));
                sendBroadcast(intent);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                finish();
            }
        });

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The soft keyboard's search key arrives here; an Enter key event is handled by
                // the key listener below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 修改回车键功能
                    search();
                    handled = true;
                }
                return handled;
            }
        });

        search_et.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the key's down and up are consumed; only the down searches.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {// 修改回车键功能
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        search();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Needs at least two characters before it contacts the server. For example, "" and "a" both
     * restore history with a toast, while "ab" starts a GetDataTask with "ab". Length counts
     * chars, so a single Chinese character is still rejected.
     */
    void search() {
        String keyWord = search_et.getText().toString();
        if (StringUtil.isEmpty(keyWord)) {
            adapter.setType(1);
            adapter.addData(application.getHisSearchHos());
            Toast.makeText(baseContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else if (keyWord.length() == 1) {
            adapter.setType(1);
            adapter.addData(application.getHisSearchHos());
            Toast.makeText(baseContext, "请输入最少2个关键字", Toast.LENGTH_SHORT).show();
        } else if (keyWord.length() > 1) {
            // A fresh task is needed each time, because an AsyncTask can be executed only once.
            task = new GetDataTask();
            task.execute(keyWord);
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

        // 显示历史搜索
        if (application.getHisSearchHos() != null && application.getHisSearchHos().size() > 0) {
            footerView = mLayoutInflater.inflate(R.layout.seek_hos_item_footer, null);
            // Added before setAdapter at the end of this method, which older ListView versions
            // require for footers.
            listView.addFooterView(footerView);

            adapter.addData(application.getHisSearchHos());

            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder = new Dialog(HosSearchActivity.this, R.style.alertDialogTheme);
                    builder.show();
                    viewDialog = mLayoutInflater.inflate(R.layout.his_delect_alert, null);

                    // The dialog is 85% of the screen width, multiplied before dividing so the
                    // integer math keeps precision: 1080 px gives 91800 / 100 = 918 px.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((AppApplication.getWidthPixels() * 85) / 100,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    builder.setContentView(viewDialog, params);
                    viewDialog.findViewById(R.id.delect).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            builder.dismiss();
                            // Clears the stored history, empties the list and removes the footer
                            // so the now-empty history cannot be cleared again.
                            application.clearHisSearchHos();
                            adapter.addData(new ArrayList<HosVo>());

                            listView.removeFooterView(footerView);

                            Toast.makeText(HosSearchActivity.this, "清空成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                    viewDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            builder.dismiss();
                        }
                    });
                }
            });
        }

        listView.setAdapter(adapter);
    }

    /**
     * Takes the keyword as its single argument. It shows the progress bar while running and fills
     * the list with the hospitals found.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HosVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(String... arg) {
            // Runs off the main thread and sends the logged-in user's id along with the keyword
            // under the name "title".
            return HttpApi.getInstance().parserArray(HosVo.class, "auth/hos/search",
                    new BsoftNameValuePair("id", application.getLoginUser().id),
                    new BsoftNameValuePair("title", arg[0]));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Status 1 is the only branch that shows rows; any other status shows the result's
                // own toast.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.setType(2);// 搜索结果
                        adapter.addData(result.list);
                        // Once removed, the footer is not added back, even when an emptied box
                        // later restores history.
                        listView.removeFooterView(footerView);
                    } else {
                        // An empty result leaves the list's rows and type as they were and only
                        // shows a toast.
                        Toast.makeText(HosSearchActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(HosSearchActivity.this);
                }
            } else {
                Toast.makeText(HosSearchActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Reached in every outcome of a finished request, so the progress bar never stays up
            // after a response or a failure.
            emptyProgress.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            // A search cancelled by an edit hides the progress bar too.
            emptyProgress.setVisibility(View.GONE);
        }
    }
}

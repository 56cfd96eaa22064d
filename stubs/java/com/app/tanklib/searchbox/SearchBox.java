/* Replacement for the tanklib library (the maker's own, not to be had): an overlay search field with a result list. */
package com.app.tanklib.searchbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Hidden until revealed. When open it shows a bar (close, text field with id
 * {@code android.R.id.edit}, spinner, voice button when speech recognition is available, "搜索")
 * over the adapter's result list. Typing filters the adapter and reports the term; the search key,
 * Enter or "搜索" call {@link SearchListener#onSearch(String)}.
 */
public class SearchBox extends LinearLayout {

    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged();

        void onSearch(String result);

        void onSearchCleared();
    }

    private final EditText input;
    private final ProgressBar progress;
    private final ImageView micView;
    private SearchListener listener;
    private SearchAdapter adapter;
    private final ListView results;
    private boolean open;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        int pad = dp(8);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, 0, pad, 0);
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch();
            }
        });
        bar.addView(close, new LayoutParams(dp(40), dp(40)));
        input = new EditText(context);
        input.setId(android.R.id.edit);
        input.setSingleLine(true);
        input.setHint("搜索");
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        bar.addView(progress, new LayoutParams(dp(20), dp(20)));
        micView = new ImageView(context);
        micView.setImageResource(android.R.drawable.ic_btn_speak_now);
        micView.setVisibility(GONE);
        bar.addView(micView, new LayoutParams(dp(40), dp(40)));
        TextView searchView = new TextView(context);
        searchView.setText("搜索");
        searchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        searchView.setPadding(pad, pad, pad, pad);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        bar.addView(searchView);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(52)));

        results = new ListView(context);
        addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
                if (listener != null) {
                    listener.onSearchTermChanged();
                    if (s.length() == 0) {
                        listener.onSearchCleared();
                    }
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });
        setVisibility(GONE);
    }

    private void search() {
        hideInput();
        if (listener != null) {
            listener.onSearch(getSearchText());
        }
    }

    /** Shows the voice button when the device has a speech recognizer; its result is searched. */
    public void enableVoiceRecognition(final Activity activity) {
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
            return;
        }
        final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle bundle) {
                ArrayList<String> texts = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (texts != null && !texts.isEmpty()) {
                    input.setText(texts.get(0));
                    search();
                }
            }

            @Override public void onReadyForSpeech(Bundle params) { }
            @Override public void onBeginningOfSpeech() { }
            @Override public void onRmsChanged(float rmsdB) { }
            @Override public void onBufferReceived(byte[] buffer) { }
            @Override public void onEndOfSpeech() { }
            @Override public void onError(int error) { }
            @Override public void onPartialResults(Bundle partialResults) { }
            @Override public void onEvent(int eventType, Bundle params) { }
        });
        micView.setVisibility(VISIBLE);
        micView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                recognizer.startListening(intent);
            }
        });
    }

    public void setSearchAdapter(SearchAdapter adapter) {
        this.adapter = adapter;
        results.setAdapter(adapter);
    }

    /**
     * Shows the box over the screen (in place of the menu item's reveal animation) and opens the
     * search once the current call has returned, so a listener set right after this call hears
     * onSearchOpened.
     */
    public void revealFromMenuItem(int id, Activity activity) {
        setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (!open) {
                    toggleSearch();
                }
            }
        });
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public String getSearchText() {
        return input.getText().toString();
    }

    /** Hides the box. */
    public void hideCircularly(Activity activity) {
        hideInput();
        setVisibility(GONE);
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public boolean searchOpen() {
        return open;
    }

    /** Opens a closed search (focus in the field) or closes an open one (text cleared). */
    public void toggleSearch() {
        if (open) {
            open = false;
            input.setText("");
            hideInput();
            if (listener != null) {
                listener.onSearchClosed();
            }
        } else {
            open = true;
            setVisibility(VISIBLE);
            input.requestFocus();
            if (listener != null) {
                listener.onSearchOpened();
            }
        }
    }

    public void showLoading(boolean show) {
        progress.setVisibility(show ? VISIBLE : GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}

/*
 * Takes the last menstrual period date from the intent as a yyyy-MM-dd string and derives the due
 * date by adding nine months and seven days. It shows the due date, the days left, and the elapsed
 * share as a ring. While days remain, it also lists each checkup week not yet passed, with its
 * date, under a header that either prompts for the first of those checkups or counts the days
 * until it. Every helper measures against currentDate, so initData sets it before any helper runs.
 */
package com.dallavan.hospital.nhfe.activity.app.healthtool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.model.healthtools.PregnantTimeVo;
import com.dallavan.hospital.nhfe.util.DateUtil;
import com.dallavan.hospital.nhfe.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 妊娠
 */
public class PregnantActivity extends OldBaseActivity {
	public static final String EXTRA_TIME="extra_time";
	private RoundProgressBar roundProgressBar;
	private ListView lv_time;
	private LinearLayout ll_next;
	private TextView tv_time,tv_birth_day,tv_next_day,tv_exam_times;
	private List<PregnantTimeVo> list=new ArrayList<PregnantTimeVo>();
	/**
	 * Checkup weeks in order. Index i is also the index into the pregnant_inspect string array,
	 * and the entry is shown as checkup number i+1.
	 */
	private int[] weeks=new int[]{12,16,20,24,28,30,32,34,36,37,38,39,40};
	private PregnantTimeAdapter adapter;
	private String time;
	/**当前时间**/
	private Date currentDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthtools_pregnant);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("预产期计算");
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
		roundProgressBar= (RoundProgressBar) findViewById(R.id.roundProgressBar);
		lv_time=(ListView) findViewById(R.id.lv_time);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_birth_day=(TextView) findViewById(R.id.tv_birth_day);
	}
	private void initData(){
		try {
			// Round-trips now through dateFormat, so currentDate keeps only what that format holds.
			// If parsing fails it stays null.
			currentDate=DateUtil.dateFormat.parse(DateUtil.dateFormat.format(Calendar.getInstance().getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		time=getIntent().getStringExtra(EXTRA_TIME);
		/**开始时间**/
		Calendar start=Calendar.getInstance();
		start.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));
		/**结束时间**/
		Calendar end=Calendar.getInstance();
		end.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));
		end.add(Calendar.MONTH, 9);
		end.add(Calendar.DAY_OF_MONTH, 7);
		// getDayDifference truncates, so both counts are whole days, and lastdays turns negative
		// once the due date has passed.
		int alldays=getDayDifference(start.getTime(),end.getTime());
		int lastdays=getDayDifference(currentDate,end.getTime());
		tv_time.setText(DateUtil.dateFormat.format(end.getTime()));
		// Only a due date still ahead gets the list and header. A due date that is today or
		// already past shows zero days and a full ring.
		if(lastdays>0){
			tv_birth_day.setText(lastdays+"天");
			// Float division keeps the fraction. With 280 days in all and 70 left, 70/280×100 =
			// 25, so progress is 75. Integer division would give 0 and so always 100.
			roundProgressBar.setProgress(100-(int)((float) lastdays/alldays*100));
			adapter=new PregnantTimeAdapter(baseContext, list);
			View v=LayoutInflater.from(baseContext).inflate(R.layout.healthtools_item_pregnant_header, null);
			ll_next=(LinearLayout) v.findViewById(R.id.ll_next);
			tv_next_day=(TextView) v.findViewById(R.id.tv_day);
			tv_exam_times=(TextView) v.findViewById(R.id.tv_exam_times);
			// The header is added before setAdapter because older ListView versions reject
			// addHeaderView once an adapter is set.
			lv_time.addHeaderView(v);
			lv_time.setAdapter(adapter);
			// initList fills the same list the adapter already holds, so the change is announced
			// to the adapter afterwards.
			initList();
			adapter.notifyDataSetChanged();
		}else{//距离预产期0天
			tv_birth_day.setText("0天");
			roundProgressBar.setProgress(100);
		}
	}

	/**
	 * 初始化列表
	 */
	private void initList(){
		int currentPregnantWeek=getCurrentPregnantWeek(time);
		for(int i=0;i<weeks.length;i++){
			// Keeps only checkup weeks at or after the current week. At week 18, the entries for
			// weeks 20 to 40 stay, and the first of them is checkup number 3.
			if(currentPregnantWeek<=weeks[i]){
				PregnantTimeVo vo=new PregnantTimeVo();
				vo.num=String.valueOf(i+1);
				vo.week=String.valueOf(weeks[i]);
				vo.time=getPregnantWeekTime(weeks[i]);
				vo.info=getResources().getStringArray(R.array.pregnant_inspect)[i];
				list.add(vo);
			}
		}
		// The first kept entry is the next checkup. Zero or fewer days means its date is today or
		// already past, so the prompt to attend replaces the countdown.
		int nextTime=getNextCheckTime(list.get(0).time);
		if(nextTime<=0){
			ll_next.setVisibility(View.GONE);
			tv_exam_times.setText("您可以进行第"+list.get(0).num+"次产检了");
		}else{
			ll_next.setVisibility(View.VISIBLE);
			tv_exam_times.setVisibility(View.GONE);
			tv_next_day.setText(getNextCheckTime(list.get(0).time)+"");
		}	
	}

	/**
	 * 根据孕周从末次月经时间获取对应日期
	 * @param count
	 * @return
	 */
	private String getPregnantWeekTime(int count){
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));
		// Offsets by count×7−1 days, which is the last day of that week when the period date
		// counts as day 1. For example, week 12 lands 83 days later.
		calendar.add(Calendar.DAY_OF_MONTH, count*7-1);
		return DateUtil.dateFormat.format(calendar.getTime());
	}

	/**
	 * 获取当前周
	 * @param time
	 * @return
	 */
	private int getCurrentPregnantWeek(String time){
		Date last=DateUtil.getDateTime("yyyy-MM-dd", time);
		// Adding 1 counts the period date itself as day 1, and integer division gives completed
		// weeks. For example, 13 elapsed days give 14/7 = 2.
		int currentDays=getDayDifference(last,currentDate)+1;
		return currentDays/7;
	}

	/**
	 * 从现在到下次产检的天数
	 * @param time
	 * @return
	 */
	private int getNextCheckTime(String time){
		Date next=DateUtil.getDateTime("yyyy-MM-dd", time);
		return getDayDifference(currentDate,next);
	}

	/**
	 * 获取两个时间之间的天数
	 * @param dateFrst
	 * @param dateSecond
	 * @return
	 */
	private int getDayDifference(Date dateFrst,Date dateSecond){
		// Divides the millisecond gap by 86,400,000 and truncates toward zero, dropping partial
		// days. The result is negative when the second date is earlier.
		return (int) ((dateSecond.getTime()-dateFrst.getTime())/(1000*60*60*24));
	}
}

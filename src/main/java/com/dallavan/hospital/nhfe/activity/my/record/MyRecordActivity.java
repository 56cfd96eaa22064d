/*
 * Shows the logged-in user's medical records in a pull-to-refresh list under a profile header,
 * unless the user's ID card number is empty, in which case it shows a toast, opens
 * CompleteInfoActivity and finishes. The field lookType (1 to 3) picks which of three server paths
 * GetDataTask queries, and it is also passed to the adapter when the task clears and fills it. The
 * popup choices, pull-to-refresh, the error retry button and a broadcast receiver each start a new
 * GetDataTask and store it in getDataTask. onDestroy cancels that task and unregisters the
 * receiver. Loading, error and empty panels live inside the header view, and the task's callbacks
 * switch between them.
 */
package com.dallavan.hospital.nhfe.activity.my.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.nhfe.adapter.MyRecordAdapter;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.record.MyRecordVo;
import com.dallavan.hospital.nhfe.util.DateUtil;

import java.util.ArrayList;

/**
 * 我的档案
 */
public class MyRecordActivity extends OldBaseActivity implements
		WaterDropListView.IWaterDropListViewListener {

	/**
	 * Pull-to-load is disabled in findView, so this list only supports pull-to-refresh. The header
	 * view is its first row.
	 */
	WaterDropListView waterDropListView;
	MyRecordAdapter adapter;
	/**
	 * Holds the most recently started task. It is overwritten by every trigger, and only this
	 * reference is cancelled on a type switch or in onDestroy.
	 */
	GetDataTask getDataTask;
	LinearLayout bottom;

	View headerView;// 头布局
	LayoutInflater mLayoutInflater;// 获取布局填充器
	PopupWindow popupWindow;
	/**
	 * Read by doInBackground to choose the endpoint, and passed to adapter.clear and addData. It
	 * starts at 1, matching text1, which is highlighted when the popup is first built.
	 */
	int lookType = 1;
	boolean firstLoad = false;
	TextView lookname;// 查看分类名称
	/**
	 * Kept as a field so the dialog's own button listener can dismiss it.
	 */
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_nodivider);
		if (StringUtil.isEmpty(application.getLoginUser().idcard)) {
			// 证件号码还未填写，请先完善才能查看档案信息！
			Toast.makeText(baseContext, "证件号码还未填写，请先完善才能查看档案信息！",
					Toast.LENGTH_SHORT).show();
			// In this branch findView never runs, so headerView, adapter and actionBar setup are
			// skipped. onDestroy then finds getDataTask and broadcastReceiver both null.
			Intent intent = new Intent(baseContext, CompleteInfoActivity.class);
			startActivity(intent);
			// 未注册广播，销毁时无需注销
			broadcastReceiver = null;
			finish();
		} else {
			// Must be set before findView, because setHeaderView inflates the header with this
			// inflater.
			mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			findView();
			setClick();

			// 注册广播，当有档案信息改变时，进行更新数据
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.dallavan.hospital.my.record");
			// Each broadcast with this action reloads the list using the current lookType.
			// The three-argument overload with RECEIVER_NOT_EXPORTED exists only from API 33. It
			// limits the receiver to broadcasts sent from inside this app. Older versions fall back to
			// the two-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(broadcastReceiver, filter);
			}

			// 请求数据
			getDataTask = new GetDataTask();
			// The first load always uses lookType 1.
			getDataTask.execute();
		}
	}

	@Override
	public void findView() {
		// Must run first, because the title and both actions below are set on the actionBar field
		// it prepares.
		findActionBar();
		actionBar.setTitle("我的档案");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		// Opens the add screen. Nothing here reloads the list on return; only the receiver, a
		// pull, retry or a popup switch do.
		actionBar.setRefreshTextView("上传病历", new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				Intent intent = new Intent(baseContext,
						MyRecordAddActivity.class);
				startActivity(intent);
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_add;
			}
		});
		// Runs before addHeaderView below, because headerView is created here.
		setHeaderView();

		bottom = (LinearLayout) findViewById(R.id.bottom);
		adapter = new MyRecordAdapter(this);
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The header holds the status panels, so loading, error and empty states appear above the
		// record rows.
		waterDropListView.addHeaderView(headerView);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Paging is off, which is why onLoadMore does nothing.
		waterDropListView.setPullLoadEnable(false);
	}

	void setClick() {

	}

	/**
	 * 设置头布局
	 */
	void setHeaderView() {
		headerView = mLayoutInflater.inflate(R.layout.myrecord_header, null);
		lookname = (TextView) headerView.findViewById(R.id.lookname);
		headerView.findViewById(R.id.lookbutton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showWindow(v);
					}
				});
		// Uses the server image when the user has a header path; otherwise, and as the loading
		// fallback, it uses the default avatar.
		if (!StringUtil.isEmpty(application.getLoginUser().header)) {
			((RoundImageView) headerView.findViewById(R.id.header))
					.setImageUrl(HttpApi.getImageUrl(application.getLoginUser().header, 2), 2, R.drawable.avatar_patient);
		} else {
			((RoundImageView) headerView.findViewById(R.id.header))
					.setImageResource(R.drawable.avatar_patient);
		}
		((TextView) headerView.findViewById(R.id.name))
				.setText(application.getLoginUser().realname);

		// Builds the one-line summary. For example, sexcode 1, DateUtil.getAge returning 35,
		// bloodinfo "A" and rhbloodinfo 1 give "男   35岁   A   RH阴性".
		StringBuffer sb = new StringBuffer();
		// A sexcode of zero or less omits the sex. A value of 1 shows 男, and any other positive
		// value shows 女.
		if (application.getLoginUser().sexcode > 0) {
			sb.append(application.getLoginUser().sexcode == 1 ? "男" : "女")
					.append("   ");
		}
		// A birthdate of zero or less omits the age.
		if (application.getLoginUser().birthdate > 0) {
			sb.append(DateUtil.getAge(application.getLoginUser().birthdate))
					.append("岁   ");
		}
		// With no demographic info, the allergy text and lifestyle icons keep whatever the layout
		// defines.
		if (application.getDemographicinfoVo() != null) {
			sb.append(application.getDemographicinfoVo().bloodinfo == null ? ""
							: application.getDemographicinfoVo().bloodinfo)
					.append("   ");
			// Only a value of 1 adds the RH-negative label. Any other value appends nothing.
			sb.append(application.getDemographicinfoVo().rhbloodinfo == 1 ? "RH阴性"
					: "");
			((TextView) headerView.findViewById(R.id.drugallergens))
					.setText("过敏史："
							+ (application.getDemographicinfoVo().drugallergens == null ? "无"
									: application.getDemographicinfoVo().drugallergens));
			// Each lifestyle icon is set only when its flag matches. Otherwise it is hidden with
			// GONE so it takes no space.
			if (application.getDemographicinfoVo().drink == 1) {
				((ImageView) headerView.findViewById(R.id.drink))
						.setImageResource(R.drawable.lifestyle_drink);
			} else {
				((ImageView) headerView.findViewById(R.id.drink))
						.setVisibility(View.GONE);
			}
			// eatEhabit values 1 to 5 map to five icons in order. Any other value hides the icon.
			if (application.getDemographicinfoVo().eatEhabit == 1) {
				((ImageView) headerView.findViewById(R.id.eat))
						.setImageResource(R.drawable.lifestyle_eat1);
			} else if (application.getDemographicinfoVo().eatEhabit == 2) {
				((ImageView) headerView.findViewById(R.id.eat))
						.setImageResource(R.drawable.lifestyle_eat2);
			} else if (application.getDemographicinfoVo().eatEhabit == 3) {
				((ImageView) headerView.findViewById(R.id.eat))
						.setImageResource(R.drawable.lifestyle_eat3);
			} else if (application.getDemographicinfoVo().eatEhabit == 4) {
				((ImageView) headerView.findViewById(R.id.eat))
						.setImageResource(R.drawable.lifestyle_eat4);
			} else if (application.getDemographicinfoVo().eatEhabit == 5) {
				((ImageView) headerView.findViewById(R.id.eat))
						.setImageResource(R.drawable.lifestyle_eat5);
			} else {
				((ImageView) headerView.findViewById(R.id.eat))
						.setVisibility(View.GONE);
			}
			if (application.getDemographicinfoVo().smoke == 1) {
				((ImageView) headerView.findViewById(R.id.smoke))
						.setImageResource(R.drawable.lifestyle_smoke);
			} else {
				((ImageView) headerView.findViewById(R.id.smoke))
						.setVisibility(View.GONE);
			}
			if (application.getDemographicinfoVo().train == 1) {
				((ImageView) headerView.findViewById(R.id.train))
						.setImageResource(R.drawable.lifestyle_train);
			} else {
				((ImageView) headerView.findViewById(R.id.train))
						.setVisibility(View.GONE);
			}
		}
		((TextView) headerView.findViewById(R.id.info)).setText(sb.toString());

	}

	/**
	 * 显示查看档案的分类
	 * 
	 * @param parent
	 */
	private void showWindow(View parent) {
		// The popup and its listeners are built once and reused. The listeners capture the
		// inflated view, so later recoloring affects the same popup.
		if (popupWindow == null) {
			final View view = mLayoutInflater.inflate(R.layout.myrecord_look_popup, null);
			((TextView) view.findViewById(R.id.text1))
					.setTextColor(getResources().getColor(R.color.blue));
			
			view.findViewById(R.id.text1).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Choosing the type already shown only dismisses the popup. Otherwise
							// the code switches lookType, recolors the three options, updates the
							// header label and restarts loading.
							if (1 != lookType) {
								lookType = 1;
								((TextView) view
										.findViewById(R.id.text1))
										.setTextColor(getResources().getColor(
												R.color.blue));
								((TextView) view
										.findViewById(R.id.text2))
										.setTextColor(getResources().getColor(
												R.color.white));
								((TextView) view
										.findViewById(R.id.text3))
										.setTextColor(getResources().getColor(
												R.color.white));
								lookname.setText("时间分类");
								// The running task is cancelled before it is replaced. A cancelled
								// AsyncTask gets onCancelled instead of onPostExecute, so a late
								// result for the old type cannot fill the list.
								AsyncTaskUtil.cancelTask(getDataTask);
								getDataTask = new GetDataTask();
								getDataTask.execute();
							}
							popupWindow.dismiss();
						}
					});
			
			view.findViewById(R.id.text2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (2 != lookType) {
								lookType = 2;
								((TextView) view
										.findViewById(R.id.text1))
										.setTextColor(getResources().getColor(
												R.color.white));
								((TextView) view
										.findViewById(R.id.text2))
										.setTextColor(getResources().getColor(
												R.color.blue));
								((TextView) view
										.findViewById(R.id.text3))
										.setTextColor(getResources().getColor(
												R.color.white));
								lookname.setText("机构分类");
								AsyncTaskUtil.cancelTask(getDataTask);
								getDataTask = new GetDataTask();
								getDataTask.execute();
							}
							popupWindow.dismiss();
						}
					});
			view.findViewById(R.id.text3).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (3 != lookType) {
								lookType = 3;
								((TextView) view
										.findViewById(R.id.text1))
										.setTextColor(getResources().getColor(
												R.color.white));
								((TextView) view
										.findViewById(R.id.text2))
										.setTextColor(getResources().getColor(
												R.color.white));
								((TextView) view
										.findViewById(R.id.text3))
										.setTextColor(getResources().getColor(
												R.color.blue));
								lookname.setText("疾病分类");
								AsyncTaskUtil.cancelTask(getDataTask);
								getDataTask = new GetDataTask();
								getDataTask.execute();
							}
							popupWindow.dismiss();
						}
					});
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		// These settings are reapplied on every show, including reuse of the cached popup.
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A non-null background lets outside touches dismiss the popup on older Android versions.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT); // 自定义一个透明底色
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popupWindow.showAsDropDown(parent);
	}

	@Override
	public void onRefresh() {
		// Reloads using the current lookType. The refresh animation stops in onPostExecute,
		// whichever branch it takes.
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 显示正在加载的view
	 */
	void showMyLoadingView() {
		// The three status methods keep the panels exclusive. Each one shows at most one panel and
		// hides the rest.
		headerView.findViewById(R.id.loadingLay).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.errorLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.emptyLay).setVisibility(View.GONE);
	}

	/**
	 * 显示错误的view
	 */
	void showMyErrorView() {
		headerView.findViewById(R.id.loadingLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.errorLay).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.emptyLay).setVisibility(View.GONE);

		// The listener is set again on every error. Retry reloads with whatever lookType is
		// current at click time.
		headerView.findViewById(R.id.buttonError).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getDataTask = new GetDataTask();
						getDataTask.execute();
					}
				});
	}

	/**
	 * 显示空的view
	 */
	void showMyEmptyView() {
		headerView.findViewById(R.id.loadingLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.errorLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.emptyLay).setVisibility(View.VISIBLE);
	}

	/**
	 * 移除所有自定义的view
	 */
	void removeMyView() {
		headerView.findViewById(R.id.loadingLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.errorLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.emptyLay).setVisibility(View.GONE);
	}

	/**
	 * onPreExecute shows loading, doInBackground fetches one list for lookType, and onPostExecute
	 * fills the adapter or shows the empty, error or no-permission state.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<MyRecordVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Started here and ended at the end of onPostExecute.
			actionBar.startTitleRefresh();
			showMyLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<MyRecordVo>> doInBackground(
				Void... params) {
			ResultModel<ArrayList<MyRecordVo>> result = null;
			// lookType is read on the background thread when the task runs, not when it was
			// created.
			switch (lookType) {
			case 1:
				// All three requests send the login user's id under the key "id". Only the last
				// path segment differs.
				result = HttpApi.getInstance().parserArray(
						MyRecordVo.class, "auth/opt/list/date",
						new BsoftNameValuePair("id",
								application.getLoginUser().id));
				break;

			case 2:
				result = HttpApi.getInstance().parserArray(
						MyRecordVo.class, "auth/opt/list/hospital",
						new BsoftNameValuePair("id",
								application.getLoginUser().id));
				break;

			case 3:
				result = HttpApi.getInstance().parserArray(
						MyRecordVo.class, "auth/opt/list/disease",
						new BsoftNameValuePair("id",
								application.getLoginUser().id));
				break;

			// An unexpected lookType leaves result null, which onPostExecute treats as an error.
			default:
				break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MyRecordVo>> result) {
			super.onPostExecute(result);
			// The adapter is cleared before the result is checked, so the error and empty states
			// show no stale rows.
			adapter.clear(lookType);
			if (result != null) {
				// Status -6 shows a blocking dialog. Its button closes both the dialog and this
				// screen, and the server message is used when present.
				if (result.statue == -6) {
					dialog = new AlertDialog(baseContext)
							.build(false, getDialogWidth())
							.message(
									StringUtil.isEmpty(result.message) ? "当前模块你无权限可访问!"
											: result.message)
							.color(R.color.main)
							.setButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
					dialog.show();
				} else if (result.statue == 1) {
					// Success with a null or empty list counts as empty rather than error.
					if (null != result.list && result.list.size() > 0) {
						adapter.addData(result.list, lookType);
						firstLoad = true;
						removeMyView();
					} else {
						showMyEmptyView();
					}
				} else {
					showMyErrorView();
				}
			} else {
				showMyErrorView();
			}
			// Runs for every outcome, so the pull and title spinners always stop.
			waterDropListView.stopRefresh();
			actionBar.endTitleRefresh();
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling keeps a pending result from reaching onPostExecute, and so from touching
		// views, after destroy.
		super.onDestroy();
		// 取消异步任务
		AsyncTaskUtil.cancelTask(getDataTask);
		// 取消广播
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	/**
	 * A field initializer, so the receiver exists before onCreate registers it.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			// The filter only adds this action, so every delivered broadcast reloads using the
			// current lookType.
			if ("com.dallavan.hospital.my.record".equals(action)) {
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		}
	};

}

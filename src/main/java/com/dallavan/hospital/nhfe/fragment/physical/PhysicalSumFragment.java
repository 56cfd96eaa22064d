/*
 * Shows the overall conclusion and advice for one physical examination record. GetDataTask starts
 * as soon as the activity is created. It sends the host PhysicalDetailActivity's record id and the
 * logged-in user's id to "auth/physical/sum", then fills the sumup and advice text views from the
 * returned PhysicalSum. A LoadViewHelper over the loadLay view handles the loading state, and
 * clicking it starts a new request.
 */
package com.dallavan.hospital.nhfe.fragment.physical;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.physical.PhysicalDetailActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.OldBaseFragment;
import com.dallavan.hospital.nhfe.model.physical.PhysicalSum;

public class PhysicalSumFragment extends OldBaseFragment
{

	GetDataTask getDataTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mainView = inflater.inflate(R.layout.physical_sum, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// findView assigns viewHelper, which onPostExecute restores, so it must run before the
		// first task starts.
		findView();
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	void findView()
	{
		viewHelper = new LoadViewHelper(mainView.findViewById(R.id.loadLay));
		viewHelper.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		});
	}

	@Override
	public void startHint()
	{
		// Only marks isLoaded. The fetch itself is started from onActivityCreated.
		if(!isLoaded){

			isLoaded = true;
			
		}
	}

	@Override
	public void endHint()
	{

	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<PhysicalSum>>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<PhysicalSum> doInBackground(Void... params)
		{
			return HttpApi.getInstance().parserData(PhysicalSum.class,
					"auth/physical/sum",
					new BsoftNameValuePair("recordId", ((PhysicalDetailActivity) getActivity()).getRecord().recordId),
					new BsoftNameValuePair("id", application.getLoginUser().id)
					);
		}

		@Override
		protected void onPostExecute(ResultModel<PhysicalSum> result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				// Only a statue of 1 with data restores the content and sets both texts. A null
				// result, another status or missing data all show the empty view; this fragment
				// has no separate error view.
				if (result.statue == 1)
				{
					if (result.data != null)
					{
						viewHelper.restore();
						((TextView) mainView.findViewById(R.id.sumup)).setText(result.data.sumup);
						((TextView) mainView.findViewById(R.id.advice)).setText(result.data.advice);
					}
					else
					{
						showEmptyView();
					}
				}
				else
				{
					showEmptyView();
				}
			}
			else
			{
				showEmptyView();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels the task last stored in getDataTask, which each retry click overwrites.
		AsyncTaskUtil.cancelTask(getDataTask);
	}
}

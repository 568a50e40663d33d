/*
 * Lets the user tick up to three job titles from a fixed list and returns them to the caller as a
 * bit mask plus a count. The checked flags are stored as "0" or "1" strings in the static JobList
 * table, which the adapter reads on every bind and SetItemChecked writes on each row tap. Because
 * the table is static, ticks carry over between instances of this activity within the same
 * process. ToolButtonOnClick turns the flags into the result when the finish button is handled.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SelectJobActivity extends BaseActivity
{
	/** 职位列表[选中状态, 名称] */
	public static String[][] JobList = { {"0", "美发助理"}, {"0", "美发技师"}, {"0", "实习发型师"},{"0", "发型师"}, {"0", "发型总监"},{"0", "督导首席"}, {"0", "教育总监"}, {"0","前台收银"},{"0","美甲彩妆"},{"0","经理店长"}};

	@ViewInject(R.id.lvJob)
	ListView lvJob;
	ListSimpleAdpter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectjobs);
        ViewUtils.inject(this);
		InitViews();
	}

	private void InitViews()
	{
		adapter = new ListSimpleAdpter(this);
		lvJob.setAdapter(adapter);
		lvJob.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				SetItemChecked(arg2);
			}
		});

	}

    @OnClick(R.id.btnBack)
    protected void OnbtnBackButtonClick(View view)
    {
    	finish();
    }

	/**
	 * Handles back and finish by view id. For finish, bit i of SelectJobs is set when JobList row
	 * i is ticked: rows 0 and 3 ticked give 1 + 8 = 9 and JobNum 2, while nothing ticked leaves
	 * SelectJobs at -1 and JobNum at 0.
	 */
	public void ToolButtonOnClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btnBack:			
			finish();		
			break;
		case R.id.btnFinish:
			int JobIndexNum = -1;
			int jobNum = 0;
			for (int i = 0; i < JobList.length; i++)
			{
				if (JobList[i][0].compareToIgnoreCase("1") == 0)
				{
					if(JobIndexNum == -1)
					{
						// The mask starts from 0 at the first ticked row, so -1 stays reserved for
						// an empty selection.
						JobIndexNum = 0;
					}
						
					JobIndexNum += (int)Math.pow(2, i);
					jobNum++;
					
				}
			}
			Intent ints = new Intent();
			Bundle mBundle = new Bundle();
	        mBundle.putInt("SelectJobs", JobIndexNum);
	        mBundle.putInt("JobNum", jobNum);
	        ints.putExtras(mBundle);
			setResult(RESULT_OK, ints);			
			finish();
			break;
		}
		
	}
	
	

	/**
	 * Counts the rows whose flag is exactly "1"; SetItemChecked uses this count to enforce the
	 * limit of three.
	 */
	int GetCheckedCount()
	{
		int nChecked = 0;
		for (int i = 0; i < JobList.length; i++)
		{
			if (JobList[i][0].compareTo("1") == 0)
			{
				nChecked++;
			}
		}

		return nChecked;
	}

	/**
	 * 设置某个项是否被选中
	 */
	void SetItemChecked(int nItem)
	{
		String[] jobInfo = JobList[nItem];

		// Ticking is refused with a message once three rows are ticked, while unticking is always
		// allowed.
		if (jobInfo[0].compareTo("0") == 0)
		{
			if (GetCheckedCount() < 3)
			{
				JobList[nItem][0] = "1";
			}
			else
			{
				UiUtility.showTextNoConfirm(this,
						getResources().getString(R.string.school_choose3));
			}
		}
		else
		{
			// 取消不选
			JobList[nItem][0] = "0";

		}
		// Redraws the list so the checkboxes follow the updated flags.
		adapter.notifyDataSetChanged();

	}

	public class ListSimpleAdpter extends BaseAdapter
	{

		private Context    context;
		public ListSimpleAdpter(Context context)
		{
			this.context = context;
		}
		public int getCount()
		{
			
			return JobList == null ?0 : JobList.length;
		}

		public Object getItem(int position)
		{
			return JobList != null ? JobList[position]:null;
		}


		public final long getItemId(int position)
		{

			return position;
		}

		/**
		 * Reuses the Holder stored in a recycled row's tag and sets the checkbox explicitly in
		 * both branches, so no recycled row keeps an old tick.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{

			Holder holder = null;
			if (convertView == null) 
			{				
				convertView = LayoutInflater.from(context).inflate(R.layout.selectjobitem, null);
				holder = new Holder();
				holder.cbChecked = (CheckBox)convertView.findViewById(R.id.cbChecked);
				holder.tvName = (TextView)convertView.findViewById(R.id.txvName);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			
			
			holder.tvName.setText(JobList[position][1]);
		
			if(JobList[position][0].compareTo("1") == 0)
			{
				holder.cbChecked.setChecked(true);
			}
			else
			{
				holder.cbChecked.setChecked(false);
			}
			

			return convertView;
		}
		class Holder
		{
			public CheckBox 		cbChecked;
			public TextView 	    tvName;
		}

	}

}

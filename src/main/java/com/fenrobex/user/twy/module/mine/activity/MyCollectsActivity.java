/*
 * Shows the patient's saved knowledge articles in a paged pull-to-refresh list, with a delete
 * button on each row, a clear-all title button and a tap-through to the article detail screen.
 * Every server call goes through RequestAPIUtil with a numeric code as its tag, and
 * onSuccessCallBack picks a branch by that tag's suffix. List pages are appended to knowledgeList,
 * deletes remove selectedKnowledge and a clear empties the list and reloads it. pageNum is the
 * next page to fetch. It returns to 1 on header refresh, after a clear and when the list becomes
 * empty. Deletions and clears are also written to MineUtil's collect-changed counter.
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.knowledge.activity.KnowledgeDetailActivity;
import com.fenrobex.user.twy.module.knowledge.bean.KnowledgeBean;
import com.fenrobex.user.twy.module.mine.adapter.CollectionsListAdapter;
import com.fenrobex.user.twy.module.mine.response.CollectionListResponseBean;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.request.DeleteRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCollectsActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnScrollBottomListener, BaseAdapter.OnDeleteListener
{
	private ListView listView;
	private PullToRefreshView refresh_layout;
	private CollectionsListAdapter adapter;
	/**
	 * Next page to request, counted from 1; it only advances after a page comes back with records,
	 * so a failed or empty fetch asks for the same page again.
	 */
	private int pageNum = 1;
	private int patientId;

	/**
	 * Item whose delete request was last sent; deleteData sets it and the delete success branch
	 * removes it.
	 */
	private KnowledgeBean selectedKnowledge;
	private List<KnowledgeBean> knowledgeList = new ArrayList<>();
	/**
	 * Index of the row last opened in the detail screen, used to drop that row when the screen
	 * returns RESULT_OK.
	 */
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myrecords);
		initTitle();
		initView();
		initData();
		setListener();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		ThirdPartyUtil.addEvent(this, "100527", "2-我的收藏");
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	@Override
	public void initTitle() 
	{
		setTitle(getResources().getString(R.string.mine_collects));
		setTitleLeft(true);
		setTitleRight(getString(R.string.basic_clear));
		// The clear button gets its text here but stays hidden until a first page with records
		// arrives.
		btn_right.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initView() 
	{
		View container = findViewById(R.id.refreshViewContainer);
		refresh_layout = (PullToRefreshView) container.findViewById(R.id.refresh_layout);
		listView = (ListView) container.findViewById(R.id.listView);
		listView.setSelector(R.drawable.list_selector);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
	}

	@Override
	public void initData() 
	{
		patientId = GlobeConfig.getPatientId();
		adapter = new CollectionsListAdapter(this);
		adapter.setDelete(true);
		adapter.setDeleteListener(this);
		listView.setAdapter(adapter);
		// knowledgeList is passed once here; later code changes this same list in place and then
		// calls notifyDataSetChanged instead of passing a new list.
		adapter.setData(knowledgeList);
	}

	@Override
	public void setListener() 
	{
		listView.setOnItemClickListener(this);
		refresh_layout.setOnHeaderRefreshListener(this);
		refresh_layout.setOnFooterRefreshListener(this);
		refresh_layout.setOnScrollBottomListener(this);
	}
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
		case R.id.btn_right:
			clearCollection();
			break;
		}

	}
	@Override
	public <T> void onSuccessCallBack(T result, String tag) 
	{
		super.onSuccessCallBack(result, tag);
		// 10206 is the list request sent by requestGetCollectionList.
		if (tag.endsWith(String.valueOf(10206)))
		{
			// Clearing before the records are checked means a page-1 reply with no records also
			// removes the old rows.
			if (pageNum == 1)
				knowledgeList.clear();
			if (refresh_layout.isHead())
				refresh_layout.onHeaderRefreshComplete();
			if (refresh_layout.isFoot())
				refresh_layout.onFooterRefreshComplete();

			CollectionListResponseBean entity = (CollectionListResponseBean) result;
			List<KnowledgeBean> list = entity.getRecordList();
			if (list != null && !list.isEmpty())
			{
				// On page 1 the clear button appears only when there is at least one record.
				if(pageNum == 1 && btn_right.getVisibility()!=View.VISIBLE)
				{
					btn_right.setVisibility(View.VISIBLE);
				}
				knowledgeList.addAll(list);
				adapter.notifyDataSetChanged();
				// Example: page 1 returns records, so pageNum becomes 2 and the next footer
				// refresh or scroll-bottom load asks for page 2.
				pageNum++;
				refresh_layout.setCanRefresh();
			} else
			{
				// A null or empty page stops automatic loading and shows the reply's message as
				// the end-of-list text; onHeaderRefresh turns automatic loading back on.
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(entity.getErrMsg());
				adapter.notifyDataSetChanged();
			}
		} else if (tag.endsWith(String.valueOf(10107)))
		{
			// 10107 is the delete request; the item is removed by object, not by index.
			if (selectedKnowledge != null)
			{
				knowledgeList.remove(selectedKnowledge);
			}
			// Deleting the last loaded row hides the clear button and requests page 1 again.
			if(knowledgeList.size()==0)
			{
				btn_right.setVisibility(View.GONE);
				pageNum = 1;
				requestGetCollectionList(false,pageNum);
			}
			adapter.notifyDataSetChanged();
			// The shared counter drops by one for each deleted collection.
			int collectChangedNum  = MineUtil.getCollectChangedNum();
			MineUtil.setCollectChangedNum(collectChangedNum-1);
			ToastUtil.showToast(getString(R.string.basic_delete_success));
		}else if (tag.endsWith(String.valueOf(10212)))
		{
			knowledgeList.clear();
			adapter.notifyDataSetChanged();
			// A clear writes Integer.MIN_VALUE to the shared counter instead of subtracting a
			// count.
			MineUtil.setCollectChangedNum(Integer.MIN_VALUE);
			ToastUtil.showToast(getString(R.string.basic_clear_success));
			btn_right.setVisibility(View.GONE);
			pageNum = 1;
			requestGetCollectionList(false,pageNum);
		}
	}

	@Override
	public void onFailureCallBack(String error, String tag) 
	{
		super.onFailureCallBack(error, tag);
		// Only list failures are handled here; delete and clear failures go no further than the
		// base class.
		if (tag.endsWith(String.valueOf(10206)))
		{
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			// A failed first page shows the error as the empty-list tip; a failed later page shows
			// a toast and keeps the rows already loaded.
			if (pageNum == 1)
				refresh_layout.showNoDataTips(error, 0);
			else
				ToastUtil.showToast(error);
		}
	}


	/**
	 * 请求收藏列表
	 */
	private void requestGetCollectionList(boolean isShalog,int mPageNum) 
	{
		CommonListRequestBean reqBean = new CommonListRequestBean(10206, patientId, 0, mPageNum);
		RequestAPIUtil.requestAPI(this, reqBean, CollectionListResponseBean.class, isShalog, 10206);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// Subtracting header views turns the adapter position into a knowledgeList index; the size
		// check skips taps on footer rows.
		position -= listView.getHeaderViewsCount();
		if (position < knowledgeList.size()) 
		{
			this.position = position;
			Bundle bundle = new Bundle();
			bundle.putString("content", knowledgeList.get(position).getContent());
			bundle.putInt("id", StringUtil.StrTrimInt(knowledgeList.get(position).getId()));
			bundle.putBoolean("collect", true);
			bundle.putString("title", knowledgeList.get(position).getTitle());
			bundle.putInt("edition",StringUtil.StrTrimInt(knowledgeList.get(position).getEdition()));
			// Request code 200 is matched in onActivityResult to remove the opened row.
			skipForResult(KnowledgeDetailActivity.class, bundle, 200);
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// Automatic loading is turned back on here after an empty page turned it off.
		if (!refresh_layout.isCanAutoRefresh())
			refresh_layout.setCanAutoRefresh(true);
		pageNum = 1;
		requestGetCollectionList(false,pageNum);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) 
	{
		// pageNum already points at the next unread page, so a footer pull loads more rows without
		// repeating any.
		requestGetCollectionList(false,pageNum);
	}
	@Override
	public void onScrollBottomRefresh(int firstVisibleItem) 
	{
		requestGetCollectionList(false,pageNum);
	}

	private void requestDeleteCollection() 
	{
		// With no patient id the request is not sent, so no row is removed.
		if (selectedKnowledge != null && patientId != 0) 
		{
			DeleteRequestBean reqBean = new DeleteRequestBean(10107, patientId, StringUtil.StrTrimInt(selectedKnowledge.getId()),25);
			RequestAPIUtil.requestAPI(this, reqBean, CommonResponseBean.class, true, 10107);
		}
	}

	@Override
	public void deleteData(int pos)
	{
		// The item is stored before the request so that the success branch for 10107 knows which
		// row to remove; pos must be a valid index into knowledgeList.
		selectedKnowledge = knowledgeList.get(pos);
		requestDeleteCollection();
	}
	private void clearCollection() 
	{
		// Reads the patient id from GlobeConfig again instead of using the patientId field.
		CommonRequestBean requestBean = new CommonRequestBean(10212, GlobeConfig.getPatientId(),0);
		RequestAPIUtil.requestAPI(this, this, requestBean, CommonResponseBean.class, true, 10212);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK && requestCode == 200)
		{
			// If the opened article was the only row, page 1 is reloaded instead of removing the
			// row; otherwise the row at the saved position is removed.
			if(knowledgeList.size()==1)
			{
				pageNum = 1;
				requestGetCollectionList(false,pageNum);
			}else
			{
				knowledgeList.remove(position);
				adapter.notifyDataSetChanged();
			}
		}
	}

}

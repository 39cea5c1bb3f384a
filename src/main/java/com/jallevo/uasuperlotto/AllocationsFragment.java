/*
 * Shows the allocations statistics table for the current game and turns taps on it into re-sorts,
 * re-queries or a per-item popup. onCreateView inflates the screen and sets up the upgrade area.
 * It then creates the adapter, sort state and query parameters that every later click shares, and
 * starts the first load on the thread pool. onClick hands each tap to StatsTable.handleClick and
 * either stores the returned parameters or opens the popup. A long click opens the popup directly,
 * and the options menu exports whatever cursorAdapter currently holds.
 */
package com.jallevo.uasuperlotto;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.NumberPopup;
import com.jallevo.educatednumbers.NumbersBlock;
import com.jallevo.educatednumbers.PurchaseHelper;
import com.jallevo.educatednumbers.StatsCalculator;
import com.jallevo.educatednumbers.StatsSource;
import com.jallevo.educatednumbers.StatsTable;
import com.jallevo.educatednumbers.Utils;

import java.text.MessageFormat;

public class AllocationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	private View rootView;
	private StatsTable cursorAdapter;

	private StatsTable.SortState sortState;
	private StatsTable.QueryParams queryParams;
    /**
     * Opens a DrawRecordStore on this game's database only to take its db helper. It computes
     * statistics for the main activity's current numbers block and passes both to NumberPopup.show
     * together with the touched view's id.
     */
    private void showItemPopup(View anchor) {
        PurchaseHelper.DrawsDbHelper dbHelper = new DrawRecordStore(getActivity(),
                "jallevo.uasuperlotto.db", MainActivityFragment.game, MainActivityFragment.licenseState, null, rootView).getDbHelper();

        NumbersBlock block = ((MainActivityFragment)getActivity()).getNumbersBlock();
        NumberPopup.show(
                getActivity(),
                MainActivityFragment.game,
                dbHelper, anchor.getId(),
                StatsCalculator.calculate(block,new StatsSource(MainActivityFragment.game), true),
                block,
                null
        );
    }
    @Override
    public void onClick(View v) {
        // These four fields are set again on every click. The object handed to handleClick then
        // carries the current activity and root view, even when it is one that an earlier
        // handleClick call returned.
        queryParams.activity=getActivity();
        queryParams.game=MainActivityFragment.game;
        queryParams.dbName="jallevo.uasuperlotto.db";
        queryParams.rootView=rootView;
        StatsTable.QueryParams queryParamsTmp=StatsTable.handleClick(v.getId(),queryParams,cursorAdapter,sortState);
        // handleClick returns null for a click it does not turn into new query parameters, and
        // such a click opens the item popup instead.
        if(queryParamsTmp==null) {
            //popup
            showItemPopup(v);
        }else{
            // Keeping the returned object means the next click starts from the parameters this one
            // produced.
            queryParams=queryParamsTmp;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	StatsTable.createOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the export item is handled here. Any other item goes to the Fragment default, which
        // reports it as not consumed.
        if (item.getItemId() == R.id.actionBar_exportData){
            DataExporter.exportTable(getActivity(), cursorAdapter, rootView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked, so the export action would not
        // appear. Screen index 5 is used both for the navigation item and for bindView.
        setHasOptionsMenu(true);
        ((MainActivityFragment)getActivity()).selectNavItem(5, true);

        rootView = inflater.inflate(R.layout.extened_statistics_screen_allocations, container, false);
        DrawScreenHelper.bindView(MainActivityFragment.game,MainActivityFragment.adManager,rootView,
                5);

		// A positive required version fills the upgrade text with that version in the message's
		// placeholder and wires the button to the upgrade dialog. Zero or less hides both the
		// separator and the message container.
		if(MainActivityFragment.game.features.requiredUpgradeVersion>0) {
			((TextView)rootView.findViewById(R.id.popupWindowTvUpgrade))
					.setText(MessageFormat.format(getActivity().getString(R.string.purchaseMsgToUpgradeVersion),
							MainActivityFragment.game.features.requiredUpgradeVersion));
			Button popupWindowBtnUpgrade=rootView.findViewById(R.id.popupWindowBtnUpgrade);
			popupWindowBtnUpgrade.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					PurchaseHelper.showUpgradeDialog(getActivity(), ((MainActivityFragment)getActivity()).getBillingHelper(),
							MainActivityFragment.upgradeOptions,MainActivityFragment.licenseState,null,
							Utils.getPreferences(getActivity()).getInt("savedUserLevel",1),
							rootView);
				}
			});
		}else{
			rootView.findViewById(R.id.upgradeButtonSeperator).setVisibility(View.GONE);
			rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
		}
		// Views the version features list as locked are set to GONE, so they also give up their
		// layout space.
		StatsTable.hideLockedViews(rootView, MainActivityFragment.game.features.lockedViews, View.GONE);

        // These three objects are created on each onCreateView and shared by the load task and by
        // later clicks, so a recreated view starts unsorted.
        cursorAdapter=new StatsTable(getActivity());
        sortState=new StatsTable.SortState();
        queryParams=new StatsTable.QueryParams();
        queryParams.allocationsEnabled=true;
        // With allocationsDescending false, the first load lists rows in ascending
        // lastAppearDrawID order.
        queryParams.allocationsOrderBy="order by lastAppearDrawID";
        queryParams.allocationsDescending=false;

        queryParams.activity=getActivity();
        queryParams.game=MainActivityFragment.game;
        queryParams.dbName="jallevo.uasuperlotto.db";
        queryParams.rootView=rootView;

        // The task receives the same queryParams object as the click handler, passed as the first
        // array element with two null slots after it.
        new StatsTable.LoadTask(cursorAdapter,queryParams,sortState,null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new StatsTable.QueryParams[]{queryParams, null, null});

        // Both listener kinds point at this fragment, so taps reach onClick and long presses reach
        // onLongClick.
        StatsTable.setClickListeners(rootView,this);
        StatsTable.setLongClickListeners(rootView, this);

        return rootView;
    }

    @Override
  	public void onStart() {
  		super.onStart();
  		// Logged on every start, so returning to this screen counts as another view.
  		MainActivityFragment.logScreenView(getActivity(), getResources().getString(R.string.screenAllocations));
  	}

	@Override
	public boolean onLongClick(View view) {
		showItemPopup(view);

		// Consumed, so releasing it does not run onClick and open a second popup.
		return true;
	}
}

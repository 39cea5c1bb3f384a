/*
 * Shows the paged list of past draws and serves as the DrawsListHost through which the list code
 * stores its controller, saves entered draws and requests reloads. onCreateView reads the
 * statistics setting and initialises the list. Only when the user has chosen the statistics data
 * does it enable the options menu and load the first page; otherwise it shows a message. The menu
 * offers search, a remote check for a new draw, adding a draw and exporting all draws.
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

import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.Dialogs;
import com.jallevo.educatednumbers.DrawsList;
import com.jallevo.educatednumbers.DrawsListHost;
import com.jallevo.educatednumbers.StatsSettings;
import com.jallevo.educatednumbers.Utils;

import java.util.Map;

public class DrawsListFragment extends Fragment implements DrawsListHost {
    /**
     * Held only so the list code can retrieve the controller it set through the host interface.
     */
    private DrawsList.Controller drawsController;
    private View rootView;
    /**
     * Starts as true but is replaced by StatsSettings in onCreateView. The same value then goes to
     * the list setup, the loader, the add dialog and the remote check.
     */
    boolean statsEnabled=true;

    @Override
    public void setController(DrawsList.Controller drawsController) {
        this.drawsController = drawsController;
    }

    @Override
    public DrawsList.Controller getController() {
        return this.drawsController;
    }

    /**
     * The userDrawExists text is removed from the draw id before saving, and String.replace
     * removes every occurrence. An id carrying that marker is therefore stored as the bare id.
     */
    @Override
    public void onDrawEntered( Map<Integer,String> selectedNumbers,String selectedDateMillis,
                  String selectedDateFull,String selectedDrawID,String savedUserID,boolean addToOwnState) {

        new DrawRecordStore(getActivity(), "jallevo.uasuperlotto.db", MainActivityFragment.game,
                MainActivityFragment.licenseState, null, rootView)
                .saveDraw(selectedNumbers,selectedDateMillis,selectedDateFull,
                        selectedDrawID.replace(getActivity().getResources().getString(R.string.userDrawExists),""), savedUserID,
                        addToOwnState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DrawsList.createOptionsMenu(getActivity(), menu, MainActivityFragment.game, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled case breaks to return true, while unknown items go to the superclass.
        switch(item.getItemId()){
            case R.id.actionBar_search:
                DrawsList.showSearchDialog(getActivity(), MainActivityFragment.game, "jallevo.uasuperlotto.db", rootView, this);
                break;
            case R.id.actionBar_checkRemoteForNewDraw:
                // When online updates are disabled the item does nothing, but it is still reported
                // as consumed.
                if(MainActivityFragment.isOnlineUpdateEnabled())
                    ((MainActivityFragment)getActivity()).checkRemoteForNewDraw(getActivity(), DrawsList.getLatestDraw(rootView), rootView,
                            statsEnabled);
                break;
            case R.id.actionBar_addNewDraw:
                // The two empty strings are passed where the dialog accepts preset values.
                DrawsList.showAddDrawDialog(getActivity(),
                        MainActivityFragment.game, "jallevo.uasuperlotto.db", MainActivityFragment.getRangeStart(),MainActivityFragment.getRangeEnd(),"","", rootView, this, statsEnabled);
                break;
            case R.id.actionBar_exportData:
                DataExporter.exportDraws(getActivity(),MainActivityFragment.game, "jallevo.uasuperlotto.db");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ((MainActivityFragment)getActivity()).selectNavItem(3, false);

        rootView = inflater.inflate(R.layout.draw_list_main_stats, container,
                false);
        statsEnabled=StatsSettings.isEnabled(getActivity());
        DrawScreenHelper.bindView(MainActivityFragment.game,MainActivityFragment.adManager,rootView,3);

        DrawsList.initView(getActivity(), MainActivityFragment.game,
                rootView,MainActivityFragment.upgradeOptions,MainActivityFragment.listOptions,statsEnabled);

        // A missing preference counts as true, so a fresh install loads draws. When it is false,
        // neither the menu nor the list is loaded and only the message appears.
        if(Utils.getPreferences(getActivity()).getBoolean("usrChooseStats",true)){
            setHasOptionsMenu(true);
            loadDraws();
        }else
            Dialogs.showMessage(getActivity(), getString(R.string.noDataChosenMsg));

        return rootView;
    }

    /**
     * The host interface declares this method, so the list code can trigger a reload of the first
     * page.
     */
    @Override
    public void loadDraws() {
        // The thread pool lets this load run alongside other AsyncTasks instead of queuing behind
        // them. The first parameter row is {offset 0, one page} and the other two are null.
        new DrawsList.LoadTask(
                getActivity(),
                MainActivityFragment.game, "jallevo.uasuperlotto.db", "https://draws.example",
                rootView,this,MainActivityFragment.getRangeStart(),MainActivityFragment.getRangeEnd(),MainActivityFragment.isOnlineUpdateEnabled(),
                MainActivityFragment.licenseState,
                MainActivityFragment.drawFilter,
                MainActivityFragment.upgradeOptions,
                statsEnabled,
                DrawScreenHelper.isUpdating).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new int[][]{{0, MainActivityFragment.game.config.drawsPerPage}, null, null});
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.logScreenView(getActivity(), getResources().getString(R.string.screenDrawslist));
	}
}

/*
 * Defines this game's fixed setup: six numbers are drawn and six chosen, with 52 as the highest
 * number, no bonus or extra numbers, and five prize tiers. createGame assembles a GameInfo from
 * that configuration, derives the version features from the version code, and creates an ad
 * manager only when the features force ads or the saved user level is below 4. The static
 * isUpdating flag and bindView are shared with the screen fragments.
 */
package com.jallevo.uasuperlotto;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.AdCallback;
import com.jallevo.educatednumbers.AdManager;
import com.jallevo.educatednumbers.GameInfo;
import com.jallevo.educatednumbers.PrizeTier;
import com.jallevo.educatednumbers.Utils;
import com.jallevo.educatednumbers.VersionFeatures;

import java.util.HashMap;

public class DrawScreenHelper {
    protected static final float[] probabilityWeights = {
            0.70f,
            0.80f,
            0.80f,
            0.80f,
            0.80f,
            0.85f,
            0.75f,
            0.85f
    };

    DrawScreenHelper() {}

    /**
     * Returns four colours: jockerColor2 first, then numbersTitleColor three times.
     */
    static int[] getButtonColors(Context context){
        return new int[]{
                context.getResources().getColor(R.color.jockerColor2),
                context.getResources().getColor(R.color.numbersTitleColor),
                context.getResources().getColor(R.color.numbersTitleColor),
                context.getResources().getColor(R.color.numbersTitleColor)
        };
    }

    /**
     * Fills a fresh Config on each call, so every created game gets its own configuration object.
     */
    private GameInfo.Config buildConfig(){
        GameInfo.Config config = new GameInfo.Config();
        config.defaults = Utils.getDefaults(null);

        config.bonusEnabled = false;
        config.numbersScreenResources= VersionFeatures.layouts(R.layout.generate_main_container_ver_1b);
        config.startYear =1881;
        config.startMonthIndex =0;
        config.drawsPerPage =30;
        config.prizeTierCount =5;
        config.drawnNumbers =6;
        config.minChosenNumbers =6;
        config.maxChosenNumbers =6;
        config.bonusNumbers =0;
        config.maxBonusNumber =0;
        config.maxNumber =52;
        config.extraNumbers =0;
        config.requiredDrawsTabEnabled =false;
        config.hostedInMainActivity =false;
        config.chooseDataTabEnabled =true;
        config.searchDataTabEnabled =true;

        config.prizeTiers = buildPrizeTiers();
        config.customRules = null;

        // Maps version names to version codes; the entries here are "1.00" to 337 and "9.1" to
        // 9999.
        config.versionCodes = new HashMap<>();
        config.versionCodes.put("1.00", 337);

        config.versionCodes.put("9.1", 9999);

        return config;
    }

    /**
     * Tiers are stored with the lowest match count first, so the index equals matchCount minus 2.
     * For example, index 0 is "5th" with 2 matches and index 4 is "1st" with 6 matches.
     */
    private PrizeTier[] buildPrizeTiers(){
        PrizeTier prizeTier;
        PrizeTier[] prizeTiers=new PrizeTier[5];

        prizeTier=new PrizeTier();
        prizeTier.name = "1st";
        prizeTier.matchCount = 6;
        prizeTiers[4]=prizeTier;

        prizeTier=new PrizeTier();
        prizeTier.name = "2nd";
        prizeTier.matchCount = 5;
        prizeTiers[3]=prizeTier;

        prizeTier=new PrizeTier();
        prizeTier.name = "3rd";
        prizeTier.matchCount = 4;
        prizeTiers[2]=prizeTier;

        prizeTier=new PrizeTier();
        prizeTier.name = "4th";
        prizeTier.matchCount = 3;
        prizeTiers[1]=prizeTier;

        prizeTier=new PrizeTier();
        prizeTier.name = "5th";
        prizeTier.matchCount = 2;
        prizeTiers[0]=prizeTier;

        return prizeTiers;
    }

    /**
     * Only ad display happens here, decided from the game's forceAds feature and the manager
     * passed in.
     */
    static void bindView(GameInfo game,AdManager adManager,View rootView,int screenIndex){
        AdManager.showAds(game.features.forceAds,adManager,rootView);
    }
    /**
     * Shared across screens, which pass its current value to backup, restore, delete and the draw
     * loader.
     */
    public static boolean isUpdating=false;
    GameInfo createGame(int versionCode, Context context, AdCallback adCallback){
        GameInfo game=new GameInfo();

        game.config = buildConfig();

        // Features depend on both the version code and the configuration just built, so the
        // configuration must be assigned first.
        game.features = VersionFeatures.forVersion(versionCode,game.config);

        // ads are left out only for users of level 4 or higher, unless the version forces them
        game.adManager = (game.features.forceAds) || Utils.getPreferences(context).getInt("savedUserLevel",1)<4?
                AdManager.create(adCallback):null;
        // With no saved level the default of 1 applies, so an ad manager is created. A saved level
        // of 4 or more gives a null adManager unless forceAds is set.
        return game;
    }
}

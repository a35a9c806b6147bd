/*
 * Boots a libGDX Android application under Robolectric, registers the fonts the layouts name, and
 * loads every layout package from the game's atlas into a LayoutLoader. The tests then build
 * layouts by name and check four things: each layout has the children its screen looks up, frames
 * and layout indexes swap children, a touch reaches a button's listener, and widget setters can be
 * undone. Each test starts from a ClipManager reset in @Before, and the packages are loaded afresh
 * each time.
 */
package movie.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import core.FontRegistry;
import util.Pair;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutLoaderTest {
    /**
     * All seven package names are paired with the same colormatch1920 atlas in loadPackages.
     */
    static final String[] PACKAGES = {"colormatch1920_buttons", "colormatch1920_components", "colormatch1920_dialogs",
            "colormatch1920_elements", "colormatch1920_screens", "colormatch1920_screens_game", "colormatch1920_ui"};
    // Each layout that the code loads, with the children that its screen or dialog looks up
    static final String[][] LAYOUTS = {
            {"menu_screen", "bttn_play", "bttn_settings", "bttn_share", "bttn_rate", "coins_w_count", "coins_txt", "mm_message_txt"},
            {"difficulty_screen", "bttn_diff_easy", "bttn_diff_normal", "bttn_diff_hard", "bttn_back", "tutorial_bttn",
                    "mode_name", "stage_number", "icon_difficulty", "stars_count", "score_count_txt", "loc_scores_label_txt", "star_extra_small"},
            {"levels_screen", "bttn_back", "stage1_bttn", "stage2_bttn", "stage3_bttn", "stage_bttn_selection", "mode_name", "stage_number", "icon_difficulty"},
            {"help_screen", "bttn_resume", "rules"},
            {"game_screen", "bttn_deal", "number_txt", "bttn_pause", "bttn_question", "bttn_game_shop", "progress", "progress_wc_txt",
                    "progress_bar", "hiscore_txt", "wild_cards_txt", "add_score_txt", "score_txt"},
            {"pause_screen", "pause_left_panel", "pause_shadow", "icon_difficulty_with_number", "icon_difficulty", "number_txt", "mode_name",
                    "stage_number", "mode_name_tutorial", "bttn_pause_exit", "bttn_pause_resume", "bttn_pause_replay", "bttn_pause_settings"},
            {"end_level_screen", "el_bttns", "el_elements", "highscore_txt", "small_stars", "big_stars", "icon_difficulty_with_number",
                    "icon_difficulty", "number_txt", "score_txt", "highscore_stamp", "coins", "bttn_rate_small", "bttn_menu", "bttn_replay", "bttn_forward"},
            {"dialog_confirm", "bttn_ok", "bttn_no", "label_txt"},
            {"dialog_ok", "bttn_ok", "label_txt"},
            {"dialog_restore_wild_card", "bttn_video", "bttn_shop", "bttn_no", "label_txt"},
            {"dialog_tutorial", "label_txt"},
            {"dialog_welcome", "wd_pp_bttn", "wd_yes_bttn", "wd_desc_txt", "wd_pp_bttn_lbl_txt", "wd_yes_bttn_lbl_txt"},
            {"dialog_settings", "bttn_lang_mini", "bttn_sound_mini", "bttn_show_points_mini", "bttn_reset_progress_mini",
                    "bttn_settings_shop", "bttn_pp_mini", "bttn_no"},
            {"shop_screen", "bttn_no", "bttn_coins", "wild_card_info", "full_version_info", "ads_off_info", "coins_small", "price_count_txt",
                    "wild_card_add_count_txt", "description_txt", "paid_stamp", "restore_purchases_bttn", "coins_w_count", "loc_shop_label_txt_l"},
            {"confirm_dialog", "title_txt", "body_txt", "body_lu", "body_rb", "confirm_yes_bttn", "confirm_no_bttn", "bttn_lbl_txt"},
            {"info_dialog", "title_txt", "body_txt", "body_lu", "body_rb", "info_ok_bttn", "bttn_lbl_txt"},
            {"dialog_body_container", "body_txt"},
            {"level_bttn", "number_txt", "lock", "small_stars", "star_small1", "star_small2", "star_small3"},
            {"toast", "toast_txt", "img_toast_bg.png"},
            {"promo_dialog", "circle", "count_txt", "promo_yes_bttn", "promo_no_bttn", "promo_dialog_item_name_txt",
                    "promo_dialog_item_desc_txt", "promo_dialog_item_icon", "icon"},
    };
    /**
     * JUnit makes a new test instance for each test, so each test gets a new loader; getX and getY
     * later read the coordinates this loader took in.
     */
    LayoutLoader loader = new LayoutLoader();

    @Before
    public void loadPackages() {
        ClipManager.reset();
        // Initializing the backend with an empty adapter sets up the Gdx statics, such as
        // Gdx.files, that the font and atlas loads below read from.
        Robolectric.buildActivity(AndroidApplication.class).setup().get().initialize(new ApplicationAdapter() {}, new AndroidApplicationConfiguration());
        // the fonts that the layouts name, from the files GameResources registers them with
        FontRegistry fonts = new FontRegistry(null);
        // Each pair is the name a layout uses followed by the font file it loads from; black_50 is
        // read from the white_50 file.
        String[][] files = {{"white_52", "futuraMdBt_white_52"}, {"white_n_70", "futuraMdBt_white_n_70"}, {"yellow_90", "futuraMdBt_yellow_n_90"},
                {"white_34", "white_34"}, {"white_50", "white_50"}, {"black_50", "white_50"}};
        for (String[] file : files) {
            fonts.register(file[0], new BitmapFont(Gdx.files.internal("data/fonts/" + file[1] + ".fnt")), 0, 0);
        }
        // The registry is installed before any package is loaded.
        RootHolder.get().set(fonts);
        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("data/textures/colormatch1920.atlas"));
        List<Pair<String, TextureAtlas>> packages = new ArrayList<>();
        for (String name : PACKAGES) {
            packages.add(new Pair<>(name, atlas));
        }
        // loadAll returns true only when all the packages load; the loader passed in keeps their
        // data for getX and getY.
        assertTrue(new PackageLoader().loadAll(packages, loader));
    }

    @Test
    public void buildsEveryLayoutWithTheChildrenItsScreenFinds() {
        for (String[] layout : LAYOUTS) {
            GroupWidget root = LayoutLoader.load(layout[0], 20, 0);
            assertNotNull(layout[0], root);
            for (int i = 1; i < layout.length; i++) {
                // The failure message names the layout and the child, such as
                // menu_screen/bttn_play.
                assertNotNull(layout[0] + "/" + layout[i], root.findChild(layout[i]));
            }
        }
        assertNotNull(new TextureAtlas(Gdx.files.internal("data/textures/splash1920.atlas")).findRegion("loading"));
        for (String skin : new String[]{"uiskin1920", "uiskin1920_transparent"}) {
            // The constructor is the check here: a skin whose JSON or atlas fails to load throws,
            // and that fails the test.
            new Skin(Gdx.files.internal("data/ui/" + skin + ".json"), new TextureAtlas(Gdx.files.internal("data/ui/" + skin + ".atlas")));
        }
        // the board reads its corners from the coordinates layout, y-down
        assertEquals(260, loader.getX("deck_lb.png"));
        // The coordinates are y-down and read straight from the coordinates layout, so no flip
        // against the 1080 height is applied.
        assertEquals(1040, loader.getY("deck_lb.png"));
    }

    @Test
    public void frameLabelsAndStatesSwapTheChildren() {
        GroupWidget modeName = LayoutLoader.load("difficulty_screen", 0, 0).findGroup("bttn_diff_hard").findGroup("mode_name");
        // The Hard frame swaps in mode_hard_txt and drops mode_easy_txt, while stage_number is
        // kept.
        modeName.setFrame("Hard");
        assertNotNull(modeName.findLabel("mode_hard_txt"));
        assertNull(modeName.findLabel("mode_easy_txt"));
        assertNotNull(modeName.findGroup("stage_number"));
        GroupWidget sound = LayoutLoader.load("dialog_settings", 0, 0).findGroup("bttn_sound_mini");
        // Index 1 shows bttn_lbl_txt1 with SOUND OFF and removes bttn_lbl_txt0 from the group.
        sound.setLayoutIndex(1);
        assertEquals("SOUND OFF", sound.findLabel("bttn_lbl_txt1").getText());
        assertNull(sound.findChild("bttn_lbl_txt0"));
    }

    @Test
    public void tapOnAButtonReachesItsListener() {
        GroupWidget menu = LayoutLoader.load("menu_screen", 0, 0);
        final List<String> taps = new ArrayList<>();
        menu.findChild("bttn_play").setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                taps.add("play");
            }
        });
        Actor play = menu.findChild("bttn_play").getActor();
        // placed y-down at 380 in the layout, so its bottom is 1080 - 380 - 140 up
        assertEquals(560, play.getY(), 0);
        // The 1920 by 1080 stage matches the layout's units, so the y value 560 checked above is
        // also the button's position in stage coordinates.
        Stage stage = new Stage(new StretchViewport(1920, 1080), new SpriteBatch());
        stage.addActor(menu.getActor());
        // touchDown takes screen coordinates, so the point (240, 70) inside the button goes from
        // actor to stage coordinates and then to screen coordinates.
        Vector2 point = stage.stageToScreenCoordinates(play.localToStageCoordinates(new Vector2(240, 70)));
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        // A press and a release at the same point make one tap; the listener must have run exactly
        // once.
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
        assertEquals(1, taps.size());
    }

    @Test
    public void widgetSettersUndoWhatTheySet() {
        SceneWidget play = LayoutLoader.load("menu_screen", 0, 0).findChild("bttn_play");
        Actor actor = play.getActor();
        play.setHidden(true);
        play.setDisabled(true);
        play.setScale(2, 2);
        play.setHidden(false);
        play.setDisabled(false);
        play.setScale(1, 1);
        assertTrue(actor.isVisible());
        assertEquals(Touchable.enabled, actor.getTouchable());
        // Each setter is set and then undone, so visibility, touchability and scale must all be
        // back to their starting values.
        assertEquals(1, actor.getScaleX(), 0);
        // A second listener takes the first one's place, and clearing leaves none
        List<String> changes = new ArrayList<>();
        play.setDefaultListener(recorder("first", changes));
        play.setDefaultListener(recorder("second", changes));
        // The event is fired straight on the actor, with no touch involved, so only the listener
        // that is set at that moment records it.
        actor.fire(new ChangeListener.ChangeEvent());
        play.clearListener();
        actor.fire(new ChangeListener.ChangeEvent());
        // Only second is recorded: first was replaced before the first fire, and the second fire
        // came after clearListener.
        assertEquals(List.of("second"), changes);
    }

    /**
     * Builds a listener that appends its name to the given list on each click, so the list shows
     * which listeners ran and in what order.
     */
    private static SceneWidget.ActionListener recorder(final String name, final List<String> into) {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                into.add(name);
            }
        };
    }
}

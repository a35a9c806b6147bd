package session;

import movie.stage.GroupWidget;
import movie.stage.SceneWidget;

public class StarRenderer {
    /**
     * Shows the stars a score earns on a level: of the children prefix1 to prefix3 of the group,
     * those up to the count are visible.
     */
    public static void render(GroupWidget stars, int score, int level, String prefix) {
        // A mode has to be selected, since getStarsFor reads it.
        int count = GameSession.getInstance().getStarsFor(score, level);
        for (int i = 1; i <= 3; i++) {
            SceneWidget star = stars.findChild(prefix + i);
            // Missing star children are skipped, so a group with fewer than three stars still
            // works.
            if (star != null) {
                star.setVisible(i <= count);
            }
        }
    }
}

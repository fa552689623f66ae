/*
 * Maps a rank level from 1 to 8 to Android resource ids for the matching header image, medal,
 * strip, background color and horizontal progress drawable. Each static method is a standalone
 * switch with no shared state, so a caller passes the same rank value to whichever method fits the
 * view being styled. A rank outside 1 to 8 falls back to the level-one resource in every method,
 * except getRankImageId2, whose fallback is a color resource id rather than a strip drawable.
 */
package com.vivo.vs.game.utils;

import com.vivo.vs.game.R;

/**
 * Describe：等级icon转换类
 */

public class GradeUtils {
    /**
     * Returns the header drawable for the rank; for example 3 gives vs_game_header_three, while 0,
     * a negative value or 9 and above take the default branch and give vs_game_header_one, the
     * same as rank 1.
     */
    public static int getRankHeadImageId(int rankImageId) {
        int headIdRes = R.drawable.vs_game_header_one;
        switch (rankImageId) {
            case 1:
                headIdRes = R.drawable.vs_game_header_one;
                break;
            case 2:
                headIdRes = R.drawable.vs_game_header_two;
                break;
            case 3:
                headIdRes = R.drawable.vs_game_header_three;
                break;
            case 4:
                headIdRes = R.drawable.vs_game_header_four;
                break;
            case 5:
                headIdRes = R.drawable.vs_game_header_five;
                break;
            case 6:
                headIdRes = R.drawable.vs_game_header_six;
                break;
            case 7:
                headIdRes = R.drawable.vs_game_header_seven;
                break;
            case 8:
                headIdRes = R.drawable.vs_game_header_eight;
                break;
            // Unknown ranks share the rank-1 image, so the caller always gets a usable drawable
            // id.
            default:
                headIdRes = R.drawable.vs_game_header_one;
                break;
        }
        return headIdRes;
    }

    /**
     * Returns the medal drawable for the rank, with the same 1 to 8 range and rank-1 fallback as
     * the header lookup.
     */
    public static int getRankImageId(int rankImageId) {
        int headIdRes = R.drawable.vs_game_medal_one;
        switch (rankImageId) {
            case 1:
                headIdRes = R.drawable.vs_game_medal_one;
                break;
            case 2:
                headIdRes = R.drawable.vs_game_medal_two;
                break;
            case 3:
                headIdRes = R.drawable.vs_game_medal_three;
                break;
            case 4:
                headIdRes = R.drawable.vs_game_medal_four;
                break;
            case 5:
                headIdRes = R.drawable.vs_game_medal_five;
                break;
            case 6:
                headIdRes = R.drawable.vs_game_medal_six;
                break;
            case 7:
                headIdRes = R.drawable.vs_game_medal_seven;
                break;
            case 8:
                headIdRes = R.drawable.vs_game_medal_eight;
                break;
            default:
                headIdRes = R.drawable.vs_game_medal_one;
                break;
        }
        return headIdRes;
    }

    /**
     * Returns the strip drawable for ranks 1 to 8; any other rank returns the color resource
     * vs_bg_f1ad86, which is the same id getRankColorId gives for rank 1, not a strip drawable.
     */
    public static int getRankImageId2(int rankImageId) {
        int headIdRes = R.drawable.vs_game_strip_one;
        switch (rankImageId) {
            case 1:
                headIdRes = R.drawable.vs_game_strip_one;
                break;
            case 2:
                headIdRes = R.drawable.vs_game_strip_two;
                break;
            case 3:
                headIdRes = R.drawable.vs_game_strip_three;
                break;
            case 4:
                headIdRes = R.drawable.vs_game_strip_four;
                break;
            case 5:
                headIdRes = R.drawable.vs_game_strip_five;
                break;
            case 6:
                headIdRes = R.drawable.vs_game_strip_six;
                break;
            case 7:
                headIdRes = R.drawable.vs_game_strip_seven;
                break;
            case 8:
                headIdRes = R.drawable.vs_game_strip_eight;
                break;
            default:
                // The fallback here is a color id, so a caller receiving it for an unknown rank
                // gets a color resource rather than a drawable resource.
                headIdRes = R.color.vs_bg_f1ad86;
                break;
        }
        return headIdRes;
    }

    /**
     * Returns the background color resource for the rank; unknown ranks get the rank-1 color
     * vs_bg_f1ad86.
     */
    public static int getRankColorId(int rankImageId) {
        // Every branch, including default, overwrites this drawable id, so only color ids are ever
        // returned.
        int headIdRes = R.drawable.vs_game_strip_one;
        switch (rankImageId) {
            case 1:
                headIdRes = R.color.vs_bg_f1ad86;
                break;
            case 2:
                headIdRes = R.color.vs_bg_7bb1f1;
                break;
            case 3:
                headIdRes = R.color.vs_bg_d2d2da;
                break;
            case 4:
                headIdRes = R.color.vs_bg_ffce25;
                break;
            case 5:
                headIdRes = R.color.vs_bg_12bfff;
                break;
            case 6:
                headIdRes = R.color.vs_bg_f226d5;
                break;
            case 7:
                headIdRes = R.color.vs_bg_6239ff;
                break;
            case 8:
                headIdRes = R.color.vs_bg_fd8006;
                break;
            default:
                headIdRes = R.color.vs_bg_f1ad86;
                break;
        }
        return headIdRes;
    }

    /**
     * Returns the horizontal progress drawable for the rank, numbered 1 to 8 to match the rank,
     * with rank 1 as the fallback.
     */
    public static int getRankDrawable(int rank) {
        int drawableRes = R.drawable.vs_game_progress_horizontal1;
        switch (rank) {
            case 1:
                drawableRes = R.drawable.vs_game_progress_horizontal1;
                break;
            case 2:
                drawableRes = R.drawable.vs_game_progress_horizontal2;
                break;
            case 3:
                drawableRes = R.drawable.vs_game_progress_horizontal3;
                break;
            case 4:
                drawableRes = R.drawable.vs_game_progress_horizontal4;
                break;
            case 5:
                drawableRes = R.drawable.vs_game_progress_horizontal5;
                break;
            case 6:
                drawableRes = R.drawable.vs_game_progress_horizontal6;
                break;
            case 7:
                drawableRes = R.drawable.vs_game_progress_horizontal7;
                break;
            case 8:
                drawableRes = R.drawable.vs_game_progress_horizontal8;
                break;
            default:
                drawableRes = R.drawable.vs_game_progress_horizontal1;
                break;
        }
        return drawableRes;
    }
}

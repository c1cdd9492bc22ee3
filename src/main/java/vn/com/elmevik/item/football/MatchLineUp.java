/*
 * Holds the line-ups of two teams, each split into three LineUp lists, as mapped from the team_a
 * and team_b JSON objects. The getters return null when that team's object is absent, so callers
 * must check for null. resolveEncodeTextIssue passes on to every LineUp in every list of both
 * teams.
 */
package vn.com.elmevik.item.football;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.elmevik.util.Util;

public class MatchLineUp {

	@SerializedName("team_a")
	private TeamLineUp mTeamA;
	@SerializedName("team_b")
	private TeamLineUp mTeamB;

	public List<LineUp> getTeamALineUps() {
		return mTeamA != null ? mTeamA.lineups : null;
	}

	public List<LineUp> getTeamAPrepares() {
		return mTeamA != null ? mTeamA.prepares : null;
	}

	public List<LineUp> getTeamAInjuries() {
		return mTeamA != null ? mTeamA.injuries : null;
	}

	public List<LineUp> getTeamBLineUps() {
		return mTeamB != null ? mTeamB.lineups : null;
	}

	public List<LineUp> getTeamBPrepares() {
		return mTeamB != null ? mTeamB.prepares : null;
	}

	public List<LineUp> getTeamBInjuries() {
		return mTeamB != null ? mTeamB.injuries : null;
	}

	public void resolveEncodeTextIssue() {
		if (mTeamA != null) {
			mTeamA.resolveEncodeTextIssue();
		}
		if (mTeamB != null) {
			mTeamB.resolveEncodeTextIssue();
		}
	}

	/**
	 * Has no SerializedName annotations, so these three lists bind under Gson's field naming for
	 * lineups, prepares and injuries.
	 */
	static class TeamLineUp {
		List<LineUp> lineups;
		List<LineUp> prepares;
		List<LineUp> injuries;

		public void resolveEncodeTextIssue() {
			if (Util.isListValid(lineups)) {
				for (LineUp lu : lineups) {
					lu.resolveEncodeTextIssue();
				}
			}
			if (Util.isListValid(prepares)) {
				for (LineUp lu : prepares) {
					lu.resolveEncodeTextIssue();
				}
			}
			if (Util.isListValid(injuries)) {
				for (LineUp lu : injuries) {
					lu.resolveEncodeTextIssue();
				}
			}
		}
	}
}

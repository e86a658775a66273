package dormerix;

/**
* Result status of a card
*/
public enum CompetitionStatus {
	OK,
	Finished,
	MissingPunch,
	Disqualified,
	DidNotFinish,
	OverTime,
	NotCompeting,
	/**
	 * DidNotStart is the status every new DormeRix starts with.
	 */
	DidNotStart;
	
	CompetitionStatus() {
	}
}

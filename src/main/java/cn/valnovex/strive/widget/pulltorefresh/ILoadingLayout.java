package cn.valnovex.strive.widget.pulltorefresh;

/**
 * Contract for a loading layout: content size in pixels, current State and pull progress.
 */
public interface ILoadingLayout {
	
	public enum State {

		/**
		 * Initial state of the header of the View.
		 */
		NONE,

		/**
		 * The View is currently in the reset state
		 */
		RESET,
		
		/**
		 * The View is currently in the Pull Down state
		 */
		PULL_TO_REFRESH,

		/**
		 * The View is currently in the Release state
		 */
		RELEASE_TO_REFRESH,

		/**
		 * The View is currently in the Refreshing state
		 */
		REFRESHING,

		/**
		 * The View is currently in the Loading state
		 */
		@Deprecated
		LOADING,

		/**
		 * The View is currently in the noMoreData state
		 */
		NO_MORE_DATA

	}

	public int getContentSize();

	public State getState();

	public void setState(State state);

	/**
	 * HeaderLoadingLayout passes scaleOfLayout to the superclass unchanged.
	 */
	public void onPull(float scaleOfLayout);

}

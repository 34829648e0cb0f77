package com.pelmerio.commons.tasks;

/**
 * Receives the progress messages of a long task.
 */
public interface TaskProgress {

	/**
	 * Prints each message on the console.
	 */
	public static final TaskProgress CONSOLE_PROGRESS = new TaskProgress() {
		// Each message goes to standard output on its own line.
		public void message(String message) {
			System.out.println(message);
		}
	};

	public void message(String message);
}

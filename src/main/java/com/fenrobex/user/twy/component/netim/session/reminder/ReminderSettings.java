package com.fenrobex.user.twy.component.netim.session.reminder;

/**
 * Display rules for unread-message badges.
 */
public class ReminderSettings {

	public static final int MAX_UNREAD_SHOW_NUMBER = 99;

	/** The number to show for an unread count: capped at {@link #MAX_UNREAD_SHOW_NUMBER}. */
	public static int unreadMessageShowRule(int unread) {
		// Counts above 99 show as 99 (150 gives 99). Smaller counts, zero and negatives pass
		// unchanged.
		return Math.min(MAX_UNREAD_SHOW_NUMBER, unread);
	}
}

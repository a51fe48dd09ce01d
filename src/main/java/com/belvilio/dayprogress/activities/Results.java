/*
 * Result codes for onActivityResult; OverviewActivity only refreshes on UPDATED and reloads
 * otherwise.
 */
package com.belvilio.dayprogress.activities;

/**
 * Constant integer values for onActivityResult()
 */
public final class Results {
  public static final int UPDATED = 1;
  public static final int UPDATED_DB = 2;
  public static final int ADDED = 16;
  public static final int DELETED = 18;
}

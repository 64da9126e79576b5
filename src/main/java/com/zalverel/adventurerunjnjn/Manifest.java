/*
 * Declares one permission name constant, prefixed with the application package.
 */
package com.zalverel.adventurerunjnjn;

public final class Manifest {
  public final static class permission {
    public static final String C2D_MESSAGE = "com.zalverel.adventurerunjnjn.permission.C2D_MESSAGE";
  }
}

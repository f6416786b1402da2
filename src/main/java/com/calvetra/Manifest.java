package com.calvetra;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name built on the app package name; keep the two in step.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.calvetra.permission.JPUSH_MESSAGE";
  }
}

/*
 * Dagger factory that hands out a single shared factory object, which builds a fresh
 * AppleAuthRepository on each get call.
 */
package uk.co.privazo.privazo.model.profile;

import dagger.internal.Factory;

public final class AppleAuthRepository_Factory implements Factory<AppleAuthRepository> {
  @Override
  public AppleAuthRepository get() {
    // Creates a new instance each time, so the repository is not cached here.
    return newInstance();
  }

  public static AppleAuthRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppleAuthRepository newInstance() {
    return new AppleAuthRepository();
  }

  /**
   * The holder class is loaded only on first use of create, giving lazy, thread-safe setup of the
   * one factory.
   */
  private static final class InstanceHolder {
    private static final AppleAuthRepository_Factory INSTANCE = new AppleAuthRepository_Factory();
  }
}

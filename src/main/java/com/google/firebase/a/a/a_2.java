/*
 * Declares an interface: one method takes an origin, a name and a Bundle; the other takes an
 * origin and a listener and returns an a_3.
 */
package com.google.firebase.a.a;

import android.os.Bundle;
import android.support.annotation.NonNull;

public abstract interface a_2 {
  public void a(@NonNull String origin, @NonNull  String name, Bundle params);

  public a_3 a(String origin, b listener);

  public interface b {
  }

  public interface a_3 {
  }
}

package com.talviza.feature.updateprofilecitizen;

public final class R {

  private R() {
  }
}

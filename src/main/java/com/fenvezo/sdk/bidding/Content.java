/*
 * A named content piece that is handed the lists of contents placed before and after it.
 */
package com.fenvezo.sdk.bidding;

import java.util.List;

public interface Content {
  void setContents(List<Content> contentsBefore, List<Content> contentsAfter);

  String getName();
}

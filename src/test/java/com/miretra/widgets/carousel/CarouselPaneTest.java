package com.miretra.widgets.carousel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * The carousel's animations: a slide or a flip moves the Swing slides and then tells its source,
 * which updates its own Swing contents (the edge trees panel refreshes its trees), so both happen
 * on the event thread.
 */
class CarouselPaneTest {

  @Test
  void aSlideEndsOnTheEventThread() throws Exception {
    assertTrue(endsOnTheEventThread(pane -> pane.slide(1)));
  }

  @Test
  void aFlipEndsOnTheEventThread() throws Exception {
    assertTrue(endsOnTheEventThread(CarouselPane::flip));
  }

  static boolean endsOnTheEventThread(Consumer<CarouselPane> animation) throws Exception {
    CompletableFuture<Boolean> onEventThread = new CompletableFuture<Boolean>();
    ComponentSource source = new ComponentSource() {
      public Component getComponent(int i) {
        return new JPanel();
      }

      public Component getInitialComponent() {
        return new JPanel();
      }

      public void onSlideFinished(CarouselPane c, int direction) {
        onEventThread.complete(SwingUtilities.isEventDispatchThread());
      }
    };
    JFrame frame = new JFrame();
    try {
      SwingUtilities.invokeAndWait(() -> {
        CarouselPane pane = new CarouselPane(source);
        frame.add(pane);
        frame.pack();
        animation.accept(pane);
      });
      return onEventThread.get(10, TimeUnit.SECONDS);
    } finally {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }
}

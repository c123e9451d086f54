/*
 * Opens a window holding a carousel under a toolbar whose three buttons carry numeric action
 * commands; this frame parses those commands to slide left, slide right or rotate. It also creates
 * the pages as coloured, numbered labels, counting middle pages and side pages separately.
 */
package com.miretra.widgets.carousel;

import com.miretra.widgets.WidgetSetup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class CarouselDemo extends JFrame implements ComponentSource, ActionListener { 

  private final CarouselPane carousel;
  
  public CarouselDemo() {    
    carousel = new CarouselPane(this);
    
    JToolBar tb = new JToolBar();
    tb.setFloatable(false);
    addButton(tb,"<<<",-1);
    addButton(tb,">>>",1);
    // 99 only needs to differ from -1 and 1; actionPerformed sends any other number to the rotate
    // branch.
    addButton(tb,"Rotate",99);
    
    JPanel content = new JPanel(new BorderLayout());
    content.add(tb,"North");
    content.add(carousel,"Center");    
    setContentPane(content);
    
    setTitle("Rotatable Panel Doodah");
    
    setSize(638,250);
    WidgetSetup.centerWindow(this);
    
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing the window ends the whole process.
        System.exit(0);
      }
    });     
  }   
  
  private void addButton(JToolBar tb,String label,int action) {
    JButton b = new JButton(label);
    b.addActionListener(this);
    // The command is stored as text and parsed back in actionPerformed; every command set here is
    // an integer, so parsing succeeds.
    b.setActionCommand(String.valueOf(action));
    tb.add(b);
  }
  
  private int centerCount = 0;
  private int sideCount = 0;
  
  public Component getComponent(int slideDirection) {
    // The counter is incremented before use, so the first side page is numbered 1, as is the first
    // middle page.
    sideCount++;    
    return new PageLabel(sideCount,slideDirection);
  }
  
  public Component getInitialComponent() {
    centerCount++;
    return new PageLabel(centerCount,0);
  }    
  
  public void onSlideFinished(CarouselPane target, int direction) {
    ((PageLabel)target.previous()).setDirection(-1);
    ((PageLabel)target.next()).setDirection(1);
  }  
  
  public void actionPerformed(ActionEvent e) {
    int action = Integer.parseInt(e.getActionCommand());
    
    if(action==-1 || action==1) {
      carousel.slide(action);
    }
    else {
      carousel.flip();
    }
  }    
  
  public static void main(String[] args) {
    new CarouselDemo().setVisible(true);
  }
  
  private class PageLabel extends JLabel {    
    
    final int index;
    int direction;
    
    PageLabel(int index,int direction) {
      super();
      this.index = index;
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
      setDirection(direction);
    }    

    /**
     * -1, 0 and 1 give blue Left, yellow Middle and red Right labels; any other value falls back
     * to a pink label.
     */
    public void setDirection(int newValue) {
      direction = newValue;
      
      if(newValue==-1) {
        setText("Left "+index);
        setBackground(Color.BLUE);
      }
      else if(newValue==0) {
        setText("Middle "+index);
        setBackground(Color.YELLOW);        
      }
      else if(newValue==1) {
        setText("Right "+index);
        setBackground(Color.RED);
      }
      else {
        setText("Whoops "+index);
        setBackground(Color.PINK);
      }
    }

    /**
     * Printing a page gives its label text, such as "Middle 2".
     */
    public String toString() {
      return getText();
    }
    
  }


}

package elixir.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
  This class reads an input stream in its own thread and throws it away.
*/

public class StreamDrainer extends Thread {
  BufferedReader reader;

  public StreamDrainer(InputStream in) { 
    reader = new BufferedReader(new InputStreamReader(in));
    // Starts reading as soon as it is constructed. It stops at end of stream or at the first
    // IOException.
    this.start();
  }

  public void run() {
    try {
      while (reader.readLine()!=null) {
        Thread.yield();
      }
    } catch (IOException e) {}
  }
}

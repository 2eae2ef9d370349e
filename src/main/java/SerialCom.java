/*
 * Drives a device over a JD2XX USB serial link: findDongle picks the device described as EmenTool,
 * openPort sets 4800 baud, and tryConnect runs a handshake that loads parameter counts and limits
 * into the Ikkuna window. The class also runs as a thread whose run loop polls monitoring values
 * while allowMonitoring is set and otherwise sets cont, which foreground calls wait for before
 * using the port. readParams, writeParam, saveParams and resetHours exchange single request and
 * reply bytes. Setting goon makes run drop the connection and reprogram the device through cBootl,
 * which enters a boot loader and streams a binary at 250000 baud.
 */
import java.io.IOException;

import jd2xx.JD2XX;
import jd2xx.JD2XXInputStream;
import jd2xx.JD2XXOutputStream;

class SerialCom extends Thread {

  JD2XX jd;
  JD2XXInputStream ins;
  JD2XXOutputStream outs;
  Object[] devs;
  Timeout tim;
  Ikkuna ik;
  FileStreamInf inf;
  /**
   * Holds the last byte read by readByte; it stays 0 when a read throws, while readByte itself
   * returns -1. readParams takes each value from here rather than from the return value.
   */
  static int luku = 2;
  static String messageString = "Initialization";
  static String messageString2 = "Initialization";
  static boolean löytyi = false;

  /**
   * These volatile flags are shared between the run thread and callers on other threads: a caller
   * clears allowMonitoring and cont, then waits until run, seeing monitoring off, sets cont back
   * to true.
   */
  volatile boolean allowMonitoring = false;
  volatile boolean cont = true;
  volatile boolean connected = false;
  /**
   * Set by openPort and cleared on connection timeouts and after programming; connect opens the
   * port only while it is false.
   */
  boolean portFound = false;
  boolean autoFindPort = false;
  boolean donglefound = false;
  /**
   * Tracks whether jd.open has been called, so a later openPort only reapplies line settings;
   * cBootl clears it after closing the device.
   */
  boolean portopened = false;
  volatile boolean goon = false;

  int progress = 0;
  int selectedIndex = 0;
  int amount = 0;

  public SerialCom(FileStreamInf inf, Ikkuna ik) {
    this.ik = ik;
    this.inf = inf;

    jd = new JD2XX();
    tim = new Timeout();
  }

  /**
   * Returns true for the first listed device whose description equals EmenTool and remembers its
   * index; returns false for an empty list, no match or an IOException.
   */
  public boolean findDongle() {
    try {
      devs = jd.listDevicesByDescription();
      if (devs.length == 0)  {
        return false;
      } else {
        // pick the first device with the expected description
        for (int i = 0; i < devs.length; i++) {
          if (devs[i].equals("EmenTool")) {
            donglefound = true;
            selectedIndex = i;
            return true;
          }
        } // for
      }
      return false;
    } catch (IOException e) {
      System.out.println("IO-Error");
      return false;
    }

  }


  /**
   * Opens the remembered device only on the first call and applies the same line settings and
   * timeouts of 1000 either way; every path sets the found flags and returns 0.
   */
  public int openPort() {
    if (portopened == false) {
      try {
        jd.open(selectedIndex);
        jd.setBaudRate(4800);
        jd.setDataCharacteristics(8, 2, 2);
        jd.setFlowControl(0, 0, 0);
        jd.setTimeouts(1000, 1000);
        portopened = true;
      } catch (IOException e) {
        System.out.println("IO-exception x2");
      }
    } else { // if port is already open
      try {
        jd.setBaudRate(4800);
        jd.setDataCharacteristics(8, 2, 2);
        jd.setFlowControl(0, 0, 0);
        jd.setTimeouts(1000, 1000);
      } catch (IOException e) {
        System.out.println("IO-exception x3");
      }
    }
    löytyi = true;
    portFound = true;
    return 0;
  }



  /**
   * The cast sends only the low 8 bits, so a command such as 0x80 | add goes out as one byte;
   * returns 1 on success and 0 when the write throws.
   */
  public int writeByte(int data) {
    try {
      jd.write((byte) data);
    } catch (IOException e) {
      System.out.println("Can't write " + e.getMessage());
      return (0);
    }
    return 1;
  } // writeByte


  /**
   * Callers treat the -1 returned on a thrown read as meaning no data yet.
   */
  public int readByte() {
    luku = 0;
    try {
      luku = jd.read();
    } catch (IOException e) {
      System.out.println("no data to read " + e.getMessage());
      return -1;
    }
    return luku;
  } // readByte

  public static void setReady() {
  }

  public static void clearReady() {
  }

  /**
   * Returns 1 after a full handshake, 0 on timeout and 2 when no port has been found. When already
   * connected it first waits for the run thread to stand down, the same way readParams does.
   */
  public int tryConnect() {
    int sl;
    sl = 15;
    if (portFound) {

      if (connected) {
        allowMonitoring = false;
        cont = false;
        tim.time = 30;
        do {
          if (tim.time == 0) {
            connected = false;
            ik.wfr.abortr();
            return (0);
          }

          try {
            sleep(50);
          } catch (InterruptedException e) {}

        } while (!cont);

      }

      // clear input buffer of the "old" connection
      while (readByte() != -1);

      // Sends 214 every 15 ms until the device answers 0xDA; once tim.time reads zero the
      // connection is marked lost and an error is shown.
      tim.time = 50;
      do {
        writeByte(214);
        try {
          sleep(sl);
        } catch (InterruptedException e) {}

        // timeout check
        if (tim.time == 0) {
          System.out.println("timeout");
          connected = false;
          portFound = false;
          ik.errorText("Error","Connection timeout");
          return (0);
        }
      } while (readByte() != 0xDA);

      try {
        sleep(sl);
      } catch (InterruptedException e) {}

      // From here on, each reply is fetched by writing 100 as a request for the next byte, so the
      // order of the reads below must match the order in which the device sends them.
      writeByte(1); // get protocol version
      try {
        sleep(sl);
      } catch (InterruptedException e) {}

      System.out.println("Protocol ver: " + readByte());
      writeByte(100);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}

      System.out.println("Device ver: " + readByte());
      writeByte(100);

      try {
        sleep(sl);
      } catch (InterruptedException e) {}

      int letters;
      letters = readByte();
      System.out.println("Letters: " + letters);

      String dname;
      dname = "";

      // The previous reply is the name length; each character costs one 100 request and one read,
      // so a length of 5 means five requests.
      for (int k = 0; k < letters; k++) {
        writeByte(100); // request for next character
        try {
          sleep(sl);
        } catch (InterruptedException e) {}

        dname += (char)readByte();
      }
      System.out.println("Name: " + dname);

      writeByte(100);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}

      //8bit parameters
      writeByte(100); //request
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      ik.params8bit = readByte();
      System.out.println("8bit params: " + ik.params8bit);

      //16bit parameters
      writeByte(100); //request
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      ik.params16bit = readByte();
      System.out.println("16bit params: " + ik.params16bit);

      //8bit monitorings
      writeByte(100); //request
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      ik.monitor8bit = readByte();
      System.out.println("8bit monitor: " + ik.monitor8bit);

      //16bit monitorings
      writeByte(100); //request
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      ik.monitor16bit = readByte();
      System.out.println("16bit monitor: " + ik.monitor16bit);

      //limit bytes
      writeByte(100); //request
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      System.out.println("Limits: " + readByte());

      //8bit minimums
      for (int k = 0; k < ik.params8bit; k++) {
        // The limit arrays hold the 8-bit parameters first, at indices 0 to params8bit - 1, one
        // byte each.
        writeByte(100);
        try {
          sleep(sl);
        } catch (InterruptedException e) {}
        ik.parameters_limmin[k] = readByte();
        System.out.println("par8bit lmin: " + ik.parameters_limmin[k]);
      }

      //8bit maximums
      for (int k = 0; k < ik.params8bit; k++) {
        writeByte(100);
        try {
          sleep(sl);
        } catch (InterruptedException e) {}
        ik.parameters_limmax[k] = readByte();
        System.out.println("par8bit lmax: " + ik.parameters_limmax[k]);
      }

      //16bit minimums
      for (int k = 0; k < ik.params16bit; k++) {
        // 16-bit limits follow the 8-bit ones, so with params8bit of 9 the first 16-bit minimum
        // goes to index 9.
        ik.parameters_limmin[k + ik.params8bit] = read16bit(100);
        System.out.println("par16bit lmin: " + ik.parameters_limmin[k + ik.params8bit]);
      }
      int flag;
      flag = 0;
      //16bit maximums
      for (int k = 0; k < ik.params16bit; k++) {
        ik.parameters_limmax[k + ik.params8bit] = read16bit(100);
        System.out.println("par16bit lmax: " + ik.parameters_limmax[k + ik.params8bit]);
        flag = 1;
      }

      // The extra request is sent only when at least one 16-bit maximum was read.
      if (flag == 1) {
        writeByte(100);
        try {
          sleep(sl);
        } catch (InterruptedException e) {}
      }

      // run loops forever, so once started isAlive stays true and the thread is started only once
      // across reconnects.
      if (this.isAlive() == false) this.start();
      connected = true;

      return (1);
    } else {
      ik.wfr.abortr();
      return (2);
    }
  }

  public int connect() {

    if (portFound == false) openPort();
    return (tryConnect());

  }


  /**
   * Acts only while connected: it waits for the poll loop to stand down, refreshes the sliders,
   * text fields and I-Trip checkbox from the device, then re-enables monitoring. Returns 0 only
   * when that wait times out, otherwise 1.
   */
  public int readParams() {
    if (connected) {
      allowMonitoring = false;
      cont = false;
      tim.time = 30;
      do {
        if (tim.time == 0) {
          ik.wfr.abortr();
          return (0);
        }
        try {
          sleep(50);
        } catch (InterruptedException e) {}
      } while (!cont);

      int sl;
      sl = 50;

      // remove the listeners from the sliders to prevent updating them
      ik.s_speed.removeChangeListener(ik);
      // Listeners come off before any setValue so the programmatic updates below never reach ik's
      // handlers; the same set is re-added after the last value.
      ik.s_homespeed.removeChangeListener(ik);
      ik.s_ilimfrw.removeChangeListener(ik);
      ik.s_ilimrev.removeChangeListener(ik);
      ik.s_itripdelay.removeChangeListener(ik);
      ik.s_compensation.removeChangeListener(ik);
      ik.s_timeout.removeChangeListener(ik);
      ik.s_brakezone.removeChangeListener(ik);
      ik.s_deadzone.removeChangeListener(ik);
      ik.s_startvalue.removeChangeListener(ik);
      ik.s_offsetin.removeChangeListener(ik);
      ik.s_offsetout.removeChangeListener(ik);
      ik.s_startramp.removeChangeListener(ik);
      ik.cb_itripenable.removeItemListener(ik);

      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      // Address 0 is requested once and its reply is discarded, then it is requested again below
      // and that reply is used.
      writeByte(0);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      readByte();

      writeByte(0);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      readByte();
      // Each 8-bit address from 0 to 8 takes one write of the address and one readByte, with the
      // value taken from luku; the slider and the text field are both set so they agree.
      ik.s_speed.setValue(luku);
      ik.t_speed.setText("" + luku);

      writeByte(1);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      readByte();
      ik.s_homespeed.setValue(luku);
      ik.t_homespeed.setText("" + luku);

      writeByte(2);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      readByte();
      ik.s_ilimfrw.setValue(luku);
      ik.t_ilimfrw.setText("" + luku);

      writeByte(3);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      readByte();
      ik.s_ilimrev.setValue(luku);
      ik.t_ilimrev.setText("" + luku);

      writeByte(4);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      readByte();
      // Address 4 is the I-Trip flag: exactly 1 checks the box, and any other reply clears it.
      if (luku == 1) ik.cb_itripenable.setSelected(true);
      else ik.cb_itripenable.setSelected(false);

      writeByte(5);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      readByte();
      ik.s_itripdelay.setValue(luku);
      ik.t_itripdelay.setText("" + luku);

      writeByte(6);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      readByte();
      ik.s_compensation.setValue(luku);
      ik.t_compensation.setText("" + luku);

      writeByte(7);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      readByte();
      ik.s_timeout.setValue(luku);
      ik.t_timeout.setText("" + luku);

      writeByte(8);
      try {
        sleep(sl);
      } catch (InterruptedException e) {}
      readByte();
      ik.s_startvalue.setValue(luku);
      ik.t_startvalue.setText("" + luku);

      ik.s_brakezone.setValue(read16bit(10));
      ik.t_brakezone.setText("" + ik.s_brakezone.getValue());

      ik.s_deadzone.setValue(read16bit(11));
      ik.t_deadzone.setText("" + ik.s_deadzone.getValue());

      ik.s_offsetin.setValue(read16bit(12));
      ik.t_offsetin.setText("" + ik.s_offsetin.getValue());

      ik.s_offsetout.setValue(read16bit(13));
      ik.t_offsetout.setText("" + ik.s_offsetout.getValue());

      ik.s_startramp.setValue(read16bit(14));
      ik.t_startramp.setText("" + ik.s_startramp.getValue());
      // original listeners restored here
      ik.s_speed.addChangeListener(ik);
      ik.s_homespeed.addChangeListener(ik);
      ik.s_ilimfrw.addChangeListener(ik);
      ik.s_ilimrev.addChangeListener(ik);
      ik.s_itripdelay.addChangeListener(ik);
      ik.s_compensation.addChangeListener(ik);
      ik.s_timeout.addChangeListener(ik);
      ik.s_brakezone.addChangeListener(ik);
      ik.s_deadzone.addChangeListener(ik);
      ik.s_startvalue.addChangeListener(ik);
      ik.s_offsetin.addChangeListener(ik);
      ik.s_offsetout.addChangeListener(ik);
      ik.s_startramp.addChangeListener(ik);
      ik.cb_itripenable.addItemListener(ik);


      ik.wfr.abortr();

      allowMonitoring = true;
    }
    return (1);
  }

  /**
   * Reads until a byte of 100 arrives and returns 1, or returns 0 once tim.time reads zero,
   * polling every 5 ms.
   */
  public int waitack() {
    tim.time = 30;
    while (readByte() != 100) {
      if (tim.time == 0) {
        return (0);
      }
      try {
        sleep(5);
      } catch (InterruptedException e) {}
    }
    return (1);
  }

  /**
   * Returns 1 when not connected or when the device echoes the written value, and 0 on a mismatch
   * or when the stand-down wait times out.
   */
  public int writeParam(int add, int value) {

    if (connected) {

      allowMonitoring = false;
      cont = false;
      tim.time = 30;
      do {
        if (tim.time == 0) {
          return (0);
        }

        try {
          sleep(50);
        } catch (InterruptedException e) {}

      } while (!cont);

      writeByte(0x80 | add); // parameter "add" write operation
      waitack();
      // Addresses 10 and up take two bytes, high first: 300 goes out as 0x01 then 0x2C and is then
      // read back through read16bit for comparison.
      if (add >= 10) { //16bit value
        writeByte((value & 0xFF00) >> 8);
        waitack();
        writeByte(value & 0xFF);

        waitack();
        if (value != read16bit(add)) { allowMonitoring = true; return (0); }
      } else { //8bit value
        // On the 8-bit path the address is sent again after the value, as a read request, and the
        // single reply must equal the value.
        writeByte(value);
        waitack();
        writeByte(add);

        try {
          sleep(20);
        } catch (InterruptedException e) {}
        if (readByte() != value) { allowMonitoring = true; return (0); }

      }

      allowMonitoring = true;
    }
    return (1);
  }

  /**
   * Waits for the poll loop to stand down, then sends 0xBF with 150 ms pauses around it and
   * discards the reply; returns 0 only when the wait times out.
   */
  public int saveParams() {
    allowMonitoring = false;
    cont = false;
    tim.time = 30;
    do {
      if (tim.time == 0) {
        return (0);
      }

      try {
        sleep(50);
      } catch (InterruptedException e) {}

    } while (!cont);

    // save all
    try {
      sleep(150);
    } catch (InterruptedException e) {}
    writeByte(0xBF);
    try {
      sleep(150);
    } catch (InterruptedException e) {}
    readByte();

    allowMonitoring = true;
    return (1);
  }

  /**
   * Sends the address, takes the first reply as the high byte, requests the next with 100 and ORs
   * in the low byte: replies 0x01 and 0x2C give 300.
   */
  public int read16bit(int add) {
    int lsb = 0;
    int msb = 0;

    writeByte(add);
    try {
      sleep(5);
    } catch (InterruptedException e) {}
    msb = (readByte()) << 8;
    writeByte(100);
    try {
      sleep(5);
    } catch (InterruptedException e) {}
    lsb = readByte();
    msb = msb | lsb;
    return msb;
  }

  /**
   * writeParam and saveParams each repeat the stand-down wait; this works because run keeps
   * setting cont while monitoring is off, and writeParam turns monitoring back on before
   * saveParams stops it again.
   */
  public int resetHours() {
    allowMonitoring = false;
    cont = false;
    tim.time = 30;
    do {
      if (tim.time == 0) {
        return (0);
      }

      try {
        sleep(50);
      } catch (InterruptedException e) {}

    } while (!cont);

    writeParam(9,1); //reset hours
    try {
      sleep(150);
    } catch (InterruptedException e) {}
    // A 0 from saveParams is passed on as this method's result.
    if (saveParams() == 0) return 0;

    return (1);
  }

  /**
   * Sleeps 250 ms each pass. While connected it either polls the monitoring values or, with
   * monitoring off, sets cont so that a waiting caller may use the port.
   */
  public void run() {
    while (true) {
      try {
        sleep(250);
      } catch (InterruptedException e) {}

      if (connected == true) {
        if (allowMonitoring == true) {
          readMon();
        } else {
          try {
            sleep(20);
          } catch (InterruptedException e) {}
          cont = true;
        }

        // A programming request at first only clears connected, so the next pass takes the
        // not-connected branch below.
        if (goon) {
          if (allowMonitoring == true) {
            allowMonitoring = false;
            try {
              sleep(20);
            } catch (InterruptedException e) {}
          }
          connected = false;
        }
      } else { //not connected
        if (goon) {
          // goon is cleared before programming so that one request programs only once; the flags
          // are reset afterwards so the next connect reopens the port.
          goon = false;
          ik.disconnect();
          ik.el_status.setText("Connecting");
          inf.loadBinary(inf.selectedfile);

          ik.epbar.setMaximum(inf.totalpages);
          ik.epbar.setValue(0);
          // cBootl returns 0 only when the final CRC reply matches, and only that case is counted
          // in amount.
          if (cBootl() == 0) {
            amount++;
            ik.el_status.setText("Programming succesfull");
          } else {
            ik.el_status.setText("Programming failed");
          }
          connected = false;
          portFound = false;
          allowMonitoring = false;
        }
      }
    }
  }

  void readMon() {
    // reads the monitoring values without waiting for other operations
    int dl;
    dl = 25;
    String rs = "";
    long u32 = 0;

    // A failed first write drops all connection flags and disconnects the window.
    if (writeByte(45) != 1) {
      connected = false;
      portFound = false;
      allowMonitoring = false;
      ik.disconnect();
      return;
    }

    try { sleep(dl); } catch (InterruptedException e) {}
    // The raw byte is in tenths: 23 gives 2.3000000000000003, which is trimmed to one decimal as
    // 2.3, and 5 gives 0.5.
    rs = "" + (readByte() * 0.1); // handle current readings, for example 0.5 A
    rs = rs.substring(0, rs.indexOf(".") + 2);
    ik.t_current.setText(rs);

    ik.t_position.setText("" + read16bit(46));
    ik.t_hours.setText("" + read16bit(47));
    // The start count is 32-bit: address 49 is the high word and 48 the low, so 1 and 10 give
    // 65546. The long literal keeps the product from overflowing int.
    u32 = read16bit(49) * 65536L;
    u32 = u32 + read16bit(48);
    ik.t_starts.setText("" + u32);
  }

  /**
   * Returns 0 only when the device answers 0x23 at the end of the CRC exchange, and 1 otherwise.
   * If connect does not return 1, entering the boot loader is skipped and the code goes straight
   * to the 213 handshake.
   */
  public int cBootl() {
    int k = 0;
    int crcReply = 0;

    inf.crc = 0;

    if (connect() == 1) {
      if (enterBootLoader() != 1) {
        ik.errorText("Error", "Connection timeout");
        return (1);
      }
    }

    try {
      jd.setBaudRate(250000);
      jd.setDataCharacteristics(8, 2, 0);
    } catch (IOException e) {
      System.out.println("Bootl. setting failure " + e);
    }

    // Sends 213 every 50 ms until 202 comes back, and fails once tim.time reads zero.
    tim.time = 60;
    do {
      writeByte(213);
      try {
        sleep(50);
      } catch (InterruptedException e) {}

      if (tim.time == 0) { // jos on liian kauan jumissa, homataan
        ik.el_status.setText("Programming failed");
        ik.epbar.setValue(0);
        ik.errorText("Error", "Programming timeout");
        return (1);
      }
    } while (readByte() != 202);

    int sanat;
    sanat = 0;
    ik.el_status.setText("Programming..");

    // At the start of each page, while sanat is 0, the code sends 211 and waits for 68 before
    // streaming that page's bytes. With a page size of 128, 512 bytes make four such requests and
    // four progress steps.
    for (k = 0; k < inf.bindex; k++) {
      if (sanat == 0) {
        writeByte(211);
        tim.time = 20;

        while (readByte() != 68) {
          try {
            sleep(1);
          } catch (InterruptedException e) {}
          if (tim.time == 0) {
            // if it takes too long to wait answer from shipcontroller
            ik.el_status.setText("Programming failed");
            ik.epbar.setValue(0);
            ik.errorText("Error", "Programming timeout");
            return (1);
          }
        }
      }

      writeByte(inf.byteTable[k]);
      inf.crc = inf.crc16_update(inf.crc, inf.byteTable[k]);

      sanat++;
      if (sanat >= inf.pagesize) {
        inf.ik.epbar.setValue(inf.ik.epbar.getValue() + 1); // progress bar
        sanat = 0;
      }
    }

// now the page is written and ready to be updated to the program memory

// receive the crc check from the bootloader

// crc variable

    int crcKey;
    crcKey = 14995;          // 3A93

    int ok;
    ok = 0x23;

    // The first non -1 reply from the loader must arrive before the CRC answer is sent.
    tim.time = 50; // maximum waiting time

    //wait until the loader has spoken
    while ( (k = readByte()) == -1) {
      try {
        sleep(1);
      } catch (InterruptedException e) {}
      if (tim.time == 0) {
        // if it takes too long, things go haywire
        ik.el_status.setText("Programming failed");
        ik.epbar.setValue(0);
        ik.errorText("Error", "Programming timeout");
        return (1);
      }
    }

    k = (k & 0xFF) << 8; // treated as unsigned

    // The local CRC XORed with crcKey is sent back as two bytes, high then low, each after the
    // device has sent a byte.
    crcReply = crcKey ^ inf.crc;

    writeByte( (crcReply & 0xFF00) >> 8);

    tim.time = 50; //reset timing tick
    int lsb;
    while ( (lsb = readByte()) == -1) {
      try {
        sleep(1);
      } catch (InterruptedException e) {}
      if (tim.time == 0) {
        // if it takes too long, things go haywire
        ik.el_status.setText("Programming failed");
        ik.epbar.setValue(0);
        ik.errorText("Error", "Programming timeout");
        return (1);
      }
    }
    //take note of unsigned byte!
    k = k | (lsb & 0xFF);

    writeByte(crcReply & 0xFF);

    tim.time = 50;
    while ( (k = readByte()) == -1) {
      try {
        sleep(1);
      } catch (InterruptedException e) {}
      if (tim.time == 0) {
        // if it takes too long, things go haywire
        ik.el_status.setText("Programming failed");
        ik.epbar.setValue(0);
        ik.errorText("Error", "Programming timeout");
        return (1);
      }
    }

    ik.el_status.setText("Programming failed");
    ik.epbar.setValue(0);
    if (k != ok) {
      ik.errorText("Error", "Programming failed");
    }
    // Every path that reaches this point closes the device and clears both port flags, so the next
    // connect reopens it through openPort.
    portopened = false;
    portFound = false;
    try {
      jd.close();
    } catch (IOException e) {
      System.out.println("Cannot close");
    }
    if (k != ok) return (1);
    return (0);
  } // cBootl


  /**
   * Returns 1 after two exchanges, 190 answered by 123 and 189 answered by 124, each preceded by a
   * 150 ms pause; returns 0 if either wait finds tim.time at zero.
   */
  public int enterBootLoader() {
    try {
      sleep(150);
    } catch (InterruptedException e) {}

    tim.time = 60;
    writeByte(190);
    while (readByte() != 123) {
      try {
        if (tim.time != 0) {
          sleep(1);
        } else {
          return (0);
        }
      } catch (InterruptedException e) {}
    }

    try {
      sleep(150);
    } catch (InterruptedException e) {}

    tim.time = 60;
    writeByte(189);
    while (readByte() != 124) {
      try {
        if (tim.time != 0) {
          sleep(1);
        } else {
          return (0);
        }
      } catch (InterruptedException e) {}
    }
    return (1);
  } // enterBootLoader
}

import java.io.IOException;

import jd2xx.JD2XX;
import jd2xx.JD2XXInputStream;
import jd2xx.JD2XXOutputStream;

class SerialCom extends Thread {

    JD2XX jd;
    JD2XXInputStream ins;
    JD2XXOutputStream outs;
    Object devs[];
    Timeout tim;
    Ikkuna ik;
    FileStreamInf inf;
    static int luku = 2;
    static String messageString = "Initialization";
    static String messageString2 = "Initialization";
    static boolean löytyi = false;
    boolean allowMonitoring = false;
    boolean cont = true;
    boolean connected = false;
    boolean portFound = false;
    boolean autoFindPort = false;
    boolean donglefound = false;
    boolean portopened = false;
    boolean goon = false;
    int progress = 0;
    int selectedIndex = 0;
    int amount = 0;

    public SerialCom(FileStreamInf inf, Ikkuna ik) {
        this.ik = ik;
        this.inf = inf;
        this.jd = new JD2XX();
        tim = new Timeout();
    }

    public boolean findDongle() {
        try {
            devs = jd.listDevicesByDescription();
            if (devs.length == 0) {
                return false;
            }
            for (int j = 0; j < devs.length; j++) {
                if (((String) devs[j]).equals("EmenTool")) {
                    donglefound = true;
                    selectedIndex = j;
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            System.out.println("IO-Error");
            return false;
        }
    }

    public int openPort() {
        if (!portopened) {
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
        } else {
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

    public int writeByte(int i) {
        try {
            jd.write((byte) i);
            return 1;
        } catch (IOException e) {
            System.out.println("Can't write " + e.getMessage());
            return 0;
        }
    }

    public int readByte() {
        luku = 0;
        try {
            int let = jd.read();
            luku = let;
            return let;
        } catch (IOException e) {
            System.out.println("no data to read " + e.getMessage());
            return -1;
        }
    }

    public static void setReady() {
    }

    public static void clearReady() {
    }

    public int tryConnect() {
        if (portFound) {
            int time = 15;
            String name;
            if (connected) {
                allowMonitoring = false;
                cont = false;

                tim.time = 30;
                while (!cont) {
                    if (tim.time == 0) {
                        connected = false;
                        ik.wfr.abortr();
                        return 0;
                    }
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
            }

            tim.time = 50;

            while (true) {
                writeByte(214);
                try {
                    sleep(time);
                } catch (InterruptedException e) {
                }
                if (tim.time == 0) {
                    System.out.println("timeout");
                    connected = false;
                    portFound = false;
                    ik.errorText("Error", "Connection timeout");
                    return 0;
                }
                if (readByte() == 218) {
                    break;
                }
            }

            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            writeByte(1);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            System.out.println("Protocol ver: " + readByte());
            writeByte(100);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            System.out.println("Device ver: " + readByte());
            writeByte(100);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            int s = readByte();
            System.out.println("Letters: " + s);
            name = "";
            for (int k = 0; k < s; k++) {
                writeByte(100);
                try {
                    sleep(time);
                } catch (InterruptedException e) {
                }
                name = name + ((char) readByte());
            }

            System.out.println("Name: " + name);
            writeByte(100);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            writeByte(100);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            ik.params8bit = readByte();
            System.out.println("8bit params: " + ik.params8bit);
            writeByte(100);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            ik.params16bit = readByte();
            System.out.println("16bit params: " + ik.params16bit);
            writeByte(100);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            ik.monitor8bit = readByte();
            System.out.println("8bit monitor: " + ik.monitor8bit);
            writeByte(100);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            ik.monitor16bit = readByte();
            System.out.println("16bit monitor: " + ik.monitor16bit);
            writeByte(100);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            s = readByte();
            System.out.println("Limits: " + s);
            for (int k = 0; k < ik.params8bit; k++) {
                writeByte(100);
                try {
                    sleep(time);
                } catch (InterruptedException e) {
                }
                ik.parameters_limmin[k] = readByte();
                System.out.println("par8bit lmin: " + ik.parameters_limmin[k]);
            }
            for (int k = 0; k < ik.params8bit; k++) {
                writeByte(100);
                try {
                    sleep(time);
                } catch (InterruptedException e) {
                }
                ik.parameters_limmax[k] = readByte();
                System.out.println("par8bit lmax: " + ik.parameters_limmax[k]);
            }
            for (int k = 0; k < ik.params16bit; k++) {
                ik.parameters_limmin[k + ik.params8bit] = read16bit(100);
                System.out.println("par16bit lmin: " + ik.parameters_limmin[k + ik.params8bit]);
            }
            boolean readable = false;
            for (int k = 0; k < ik.params16bit; k++) {
                ik.parameters_limmax[k + ik.params8bit] = read16bit(100);
                System.out.println("par16bit lmax: " + ik.parameters_limmax[k + ik.params8bit]);
                readable = true;
            }
            if (readable == true) {
                writeByte(100);
                try {
                    sleep(time);
                } catch (InterruptedException e) {
                }
            }

            if (!this.isAlive()) {
                this.start();
            }
            connected = true;
            return 1;
        }
        ik.wfr.abortr();
        return 2;
    }

    public int connect() {
        if (!portFound) {
            openPort();
        }
        return tryConnect();
    }

    public int readParams() {
        if (connected) {
            allowMonitoring = false;
            cont = false;

            tim.time = 30;
            while (!cont) {
                if (tim.time == 0) {
                    ik.wfr.abortr();
                    return 0;
                }
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                }
            }

            int time = 50;

            ik.s_speed.removeChangeListener(ik);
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
                sleep(time);
            } catch (InterruptedException e) {
            }
            writeByte(0);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            readByte();
            writeByte(0);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            readByte();
            ik.s_speed.setValue(luku);
            ik.t_speed.setText("" + luku);

            writeByte(1);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            readByte();
            ik.s_homespeed.setValue(luku);
            ik.t_homespeed.setText("" + luku);

            writeByte(2);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            readByte();
            ik.s_ilimfrw.setValue(luku);
            ik.t_ilimfrw.setText("" + luku);

            writeByte(3);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            readByte();
            ik.s_ilimrev.setValue(luku);
            ik.t_ilimrev.setText("" + luku);

            writeByte(4);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            readByte();
            if (luku == 1) {
                ik.cb_itripenable.setSelected(true);
            } else {
                ik.cb_itripenable.setSelected(false);
            }

            writeByte(5);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            readByte();
            ik.s_itripdelay.setValue(luku);
            ik.t_itripdelay.setText("" + luku);

            writeByte(6);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            readByte();
            ik.s_compensation.setValue(luku);
            ik.t_compensation.setText("" + luku);

            writeByte(7);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
            readByte();
            ik.s_timeout.setValue(luku);
            ik.t_timeout.setText("" + luku);

            writeByte(8);
            try {
                sleep(time);
            } catch (InterruptedException e) {
            }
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
        return 1;
    }

    public int waitack() {
        tim.time = 30;
        while (readByte() != 100) {
            if (tim.time == 0) {
                return 0;
            }
            try {
                sleep(5);
            } catch (InterruptedException e) {
            }
        }        
        return 1;
    }

    public int writeParam(int address, int value) {
        if (connected) {
            allowMonitoring = false;
            cont = false;
            tim.time = 30;
            while (!cont) {
                if (tim.time == 0) {
                    return 0;
                }
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                }
            }

            writeByte(address | 0x80);
            waitack();
            if (address >= 10) {
                writeByte((value & 0xFF00) >> 8);
                waitack();
                writeByte(value & 0xFF);
                waitack();
                if (value != read16bit(address)) {
                    return 0;
                }
            } else {
                writeByte(value);
                waitack();
                writeByte(address);
                try {
                    sleep(20);
                } catch (InterruptedException e) {
                }
                if (readByte() != value) {
                    return 0;
                }
            }

            allowMonitoring = true;
        }
        return 1;
    }

    public int saveParams() {
        allowMonitoring = false;
        cont = false;
        tim.time = 30;
        while (!cont) {
            if (tim.time == 0) {
                return 0;
            }
            try {
                sleep(50);
            } catch (InterruptedException e) {
            }
        }
        try {
            sleep(150);
        } catch (InterruptedException e) {
        }
        writeByte(191);
        try {
            sleep(150);
        } catch (InterruptedException e) {
        }
        readByte();
        allowMonitoring = true;
        return 1;
    }

    public int read16bit(int address) {
        int v = 0;
        writeByte(address);
        try {
            sleep(5);
        } catch (InterruptedException e) {
        }
        v = readByte() << 8;
        writeByte(100);
        try {
            sleep(5);
        } catch (InterruptedException e) {
        }
        v = v | readByte();
        return v;
    }

    public int resetHours() {
        allowMonitoring = false;
        cont = false;
        tim.time = 30;
        while (!cont) {
            if (tim.time == 0) {
                return 0;
            }
            try {
                sleep(50);
            } catch (InterruptedException e) {
            }
        }
        writeParam(9, 1);
        try {
            sleep(150);
        } catch (InterruptedException e) {
        }
        if (saveParams() == 0) {
            return 0;
        }
        return 1;
    }

    public void run() {
        while (true) {
            try {
                sleep(250);
            } catch (InterruptedException e) {
            }
            if (connected) {
                if (allowMonitoring) {
                    readMon();
                } else {
                    try {
                        sleep(20);
                    } catch (InterruptedException e) {
                    }
                    cont = true;
                }
                if (goon) {
                    if (allowMonitoring) {
                        allowMonitoring = false;
                        try {
                            sleep(20);
                        } catch (InterruptedException e) {
                        }
                    }
                    connected = false;
                }
            } else {
                if (goon) {
                    goon = false;
                    ik.el_status.setText("Connecting");
                    inf.loadBinary(inf.selectedfile);
                    ik.epbar.setMaximum(inf.totalpages);
                    ik.epbar.setValue(0);
                    if (cBootl() == 0) {
                        amount++;
                        ik.el_status.setText("Programming succesfull");
                    } else {
                        ik.el_status.setText("Programming failed");
                    }
                                        
                    connected = false;
                    allowMonitoring = false;
                }
            }
        }
    }

    void readMon() {
        String s = "";
        double d;
        long sval = 0;
        //read bytes
        if (writeByte(45) != 1) {
            connected = false;
            portFound = false;
            allowMonitoring = false; 
            ik.disconnect();
            return;
        }

        try {
            sleep(25);
        } catch (InterruptedException e) {
        }

        d = 0.1 * (double) readByte();
        s = "" + d;
        s = s.substring(0, s.indexOf(".") + 2);
        ik.t_current.setText(s);
        ik.t_position.setText("" + read16bit(46));
        ik.t_hours.setText("" + read16bit(47));
        // start count is a 32-bit value split into high and low 16-bit words
        sval = (read16bit(49) * 65536L) + read16bit(48);
        ik.t_starts.setText("" + sval);
    }

    public int cBootl() {
        int x = 0;
        inf.crc = 0;
        if (connect() == 1) {
            if (enterBootLoader() != 1) {
                ik.errorText("Error", "Connection timeout");
                return 1;
            }
        }
        try {
            jd.setBaudRate(250000);
            jd.setDataCharacteristics(8, 2, 0);
        } catch (IOException e) {
            System.out.println("Bootl. setting failure " + e);
        }
        int time = 60;
        tim.time = time;
        while (true) {
            writeByte(213);
            try {
                sleep(50);
            } catch (InterruptedException e) {
            }
            if (tim.time == 0) {
                ik.el_status.setText("Programming failed");
                ik.epbar.setValue(0);
                ik.errorText("Error", "Programming timeout");
                return 1;
            }
            if (readByte() == 202) {
                break;
            }

        }

        ik.el_status.setText("Programming");

        int i2 = 0;
        for (int i = 0; i < inf.bindex; i++) {
            if (i2 == 0) {
                writeByte(211);
                tim.time = 20;
                while (readByte() != 68) {
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                    }
                    if (tim.time == 0) {
                        ik.el_status.setText("Programming failed");
                        ik.epbar.setValue(0);
                        ik.errorText("Error", "Programming timeout");
                        return 1;
                    }
                }

            }
            writeByte(inf.byteTable[i]);
            inf.crc =  inf.crc16_update(inf.crc, inf.byteTable[i]) ;
            i2++;

            if (i2 >= (inf.pagesize)) {
                inf.ik.epbar.setValue(inf.ik.epbar.getValue() + 1);
                i2 = 0;
            }
        }

        int k = 0;
        int in = 0;
        int i = 0;
        int l = 14995;
        int m = 35;
        tim.time = 50;
        while (true) {
            k = readByte();
            if (k != -1) {
                break;
            }
            try {
                sleep(1);
            } catch (InterruptedException e) {
            }
            if (tim.time == 0) {
                ik.el_status.setText("Programming failed");
                ik.epbar.setValue(0);
                ik.errorText("Error", "Programming timeout");
                return 1;
            }
        }
        k &= 255;
        in = k << 8;
        int v = inf.crc ^ l;
        writeByte((v & 65280) >> 8);

        tim.time = 50;
        while (true) {
            i = readByte();
            if (i != -1) {
                break;
            }
            try {
                sleep(1);
            } catch (InterruptedException e) {
            }
            if (tim.time == 0) {
                ik.el_status.setText("Programming failed");
                ik.epbar.setValue(0);
                ik.errorText("Error", "Programming timeout");
                return 1;
            }
        }
        i &= 255;
        in |= i;
        writeByte(v & 255);
        int a = 0;
        tim.time = 50;
        while (true) {
            a = readByte();
            if (a != -1) {
                break;
            }
            try {
                sleep(1);
            } catch (InterruptedException e) {
            }
            if (tim.time == 0) {
                ik.el_status.setText("Programming failed");
                ik.epbar.setValue(0);
                ik.errorText("Error", "Programming timeout");
                return 1;
            }
        }
        ik.el_status.setText("Programming failed");
        ik.epbar.setValue(0);
        if (a != m) {
            ik.errorText("Error", "Programming failed");
            return 1;
        }
        return 0;
    }

    public int enterBootLoader() {
        int time = 60;
        try {
            sleep(150);
        } catch (InterruptedException e) {
        }
        tim.time = time;
        writeByte(190);
        while (readByte() != 123) {
            try {
                if (tim.time == 0) {
                    return 0;
                }
                sleep(1);
            } catch (InterruptedException e) {
            }
        }
        try {
            sleep(150);
        } catch (InterruptedException e) {
        }
        tim.time = time;
        writeByte(189);
        while (readByte() != 124) {
            try {
                if (tim.time == 0) {
                    return 0;
                }
                sleep(1);
            } catch (InterruptedException e) {
            }
        }
        return 1;
    }
}

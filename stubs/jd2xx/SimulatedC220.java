// Stand-in for the C2-20 motor controller behind the EmenTool dongle: not the real device or
// its firmware. It answers the tool's serial protocol from its own state: the parameters it
// holds and has stored, their limits and the monitor values, which a test may set. Its
// bootloader takes a new program in pages of PAGE_SIZE bytes and checks it with a CRC-16.
package jd2xx;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;

public class SimulatedC220 {
	static final int PROTOCOL = 1, VERSION = 13, PARAMS8 = 10, PARAMS16 = 5, ACK = 100, SILENT = -1;
	static final int PAGE_SIZE = 16, NORMAL_BAUD = 4800, BOOTLOADER_BAUD = 250000;
	static final String NAME = "C2-20";
	// 0 speed, 1 learning speed, 2 I-limit forward, 3 I-limit reverse, 4 I-Trip enable,
	// 5 I-Trip delay, 6 load compensation, 7 pulse lost timeout, 8 start value,
	// 9 hour counter reset, 10 brake area, 11 dead zone, 12 range scale in,
	// 13 range scale out, 14 start ramp
	static final int[] MIN = {35, 35, 1, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
	static final int[] MAX = {100, 100, 200, 200, 1, 255, 255, 5, 50, 1, 200, 100, 500, 500, 500};

	private final int[] held = {80, 50, 120, 110, 1, 100, 30, 3, 10, 0, 150, 40, 300, 250, 400};
	private int[] stored = held.clone();
	private int current, position, hours;
	private long movements;

	private final ArrayDeque<Integer> answers = new ArrayDeque<>();
	private final ArrayDeque<Integer> info = new ArrayDeque<>();
	private boolean handshake = false;
	private int low = SILENT;
	private int writing = -1, bytesLeft, value;
	private boolean bootloader = false;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private byte[] program = new byte[0];
	private boolean transfer;
	private int pageLeft, crcStep, crc, hostHigh, garble = -1;

	/** Sets the monitor values: current in 0.1 A, position, drive hours and movements. */
	public synchronized void setMonitor(int current, int position, int hours, long movements) {
		this.current = current;
		this.position = position;
		this.hours = hours;
		this.movements = movements;
	}

	public synchronized int held(int address) {
		return held[address];
	}

	public synchronized int stored(int address) {
		return stored[address];
	}

	public synchronized int hours() {
		return hours;
	}

	/** The program the bootloader has taken and kept. */
	public synchronized byte[] program() {
		return program.clone();
	}

	/** The n-th data byte of the next program transfer arrives garbled. */
	public synchronized void garble(int n) {
		garble = n;
	}

	synchronized void reconnect() {
		answers.clear();
		info.clear();
		handshake = false;
		low = SILENT;
		writing = -1;
		bootloader = false;
	}

	synchronized int answer() {
		if (answers.isEmpty() && transfer && crcStep == 0) { // a pause ends the transfer
			crcStep = 1;
			return crc >> 8;
		}
		Integer b = answers.poll();
		return b == null ? -1 : b;
	}

	// a byte sent at another speed than the controller's is lost
	synchronized void receive(int b, int baudRate) {
		if (baudRate != (bootloader ? BOOTLOADER_BAUD : NORMAL_BAUD)) return;
		if (bootloader) {
			bootloader(b);
		} else if (writing >= 0) {
			value = (value << 8) | b;
			answers.add(ACK);
			if (--bytesLeft == 0) {
				held[writing] = value;
				if (writing == 9 && value == 1) hours = 0;
				writing = -1;
			}
		} else if (b == 214) {
			answers.add(0xDA);
			startInfo();
		} else if (b == 1 && handshake) {
			handshake = false;
			answers.add(PROTOCOL);
		} else if (b == ACK) {
			Integer next = info.poll();
			if (next == null) next = low;
			low = SILENT;
			if (next != SILENT) answers.add(next);
		} else if (b == 0xBF) {
			stored = held.clone();
			answers.add(ACK);
		} else if (b == 190) {
			answers.add(123);
		} else if (b == 189) {
			answers.add(124);
			bootloader = true;
			transfer = false;
			pageLeft = crcStep = crc = 0;
			received.reset();
		} else if (b >= 0x80 && b < 0x80 + MIN.length) {
			writing = b & 0x7F;
			bytesLeft = writing < PARAMS8 ? 1 : 2;
			value = 0;
			answers.add(ACK);
		} else if (b < PARAMS8) {
			answers.add(held[b]);
		} else if (b < MIN.length) {
			read16(held[b]);
		} else if (b == 45) {
			answers.add(current);
		} else if (b == 46) {
			read16(position);
		} else if (b == 47) {
			read16(hours);
		} else if (b == 48) {
			read16((int) movements);
		} else if (b == 49) {
			read16((int) (movements >> 16));
		}
	}

	private void bootloader(int b) {
		if (crcStep == 1) {
			hostHigh = b;
			crcStep = 2;
			answers.add(crc & 0xFF);
		} else if (crcStep == 2) {
			crcStep = 3;
			boolean ok = (((hostHigh << 8) | b) ^ 0x3A93) == crc;
			if (ok) program = received.toByteArray();
			answers.add(ok ? 0x23 : 0x15);
		} else if (pageLeft > 0) {
			if (received.size() == garble) {
				b ^= 0x10;
				garble = -1;
			}
			received.write(b);
			crc = crc16(crc, b);
			pageLeft--;
		} else if (b == 211 && crcStep == 0) {
			transfer = true;
			pageLeft = PAGE_SIZE;
			answers.add(68);
		} else if (b == 213 && !transfer) {
			answers.add(202);
		}
	}

	// CRC-16 with the reflected polynomial 0xA001
	static int crc16(int crc, int b) {
		crc ^= b;
		for (int i = 0; i < 8; i++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
		return crc;
	}

	// answers the high byte now and the low byte to the next 100
	private void read16(int v) {
		answers.add((v >> 8) & 0xFF);
		low = v & 0xFF;
	}

	private void startInfo() {
		info.clear();
		handshake = true;
		info.add(VERSION);
		info.add(NAME.length());
		for (char c : NAME.toCharArray()) info.add((int) c);
		info.add(SILENT);
		info.add(PARAMS8);
		info.add(PARAMS16);
		info.add(1); // 8-bit monitor values
		info.add(4); // 16-bit monitor values
		info.add(1); // limits follow
		for (int[] limits : new int[][] {MIN, MAX})
			for (int k = 0; k < PARAMS8; k++) info.add(limits[k]);
		for (int[] limits : new int[][] {MIN, MAX})
			for (int k = PARAMS8; k < limits.length; k++) {
				info.add(limits[k] >> 8);
				info.add(limits[k] & 0xFF);
			}
		info.add(SILENT);
	}
}

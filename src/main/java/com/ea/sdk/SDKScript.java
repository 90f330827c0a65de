package com.ea.sdk;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Static interpreter for a byte-coded script. Each thread is an Object[3] holding an int[] of
 * position info, a byte[] of pending conditions and a long[] wait record. Each updateEngine call
 * runs one command per live thread.
 */
public class SDKScript {

	// Public Variables
	public static final int FEEDBACK_QUEUE = 40;
	public static final int COND_REG_LENGTH = 32;
	public static final int WAIT_INFO_LENGTH = 3;
	
	// Private Variables
	static Vector thread;
	static Vector removableThread;
	static Hashtable threadId; 
	/**
	 * Signed byte stream. Every operand that names a register is used directly as an index into
	 * regCX.
	 */
	public static byte [] commands;
	/**
	 * Filled during one updateEngine pass: -1 marks EXIT, and each routine call pushes its opcode,
	 * parameter count, ID and parameters.
	 */
	public static short [] feedBackQueue;
	public static byte [] regCX;
	public static byte queeSize = 0; 
	
	// Thread Info Indexes
	public static final int NB_COMPONENTS = 3;
	public static final int THREAD_ID = 0;
	public static final int THREAD_START_POS = 1;
	public static final int THREAD_CURRENT_POS = 2;
	public static final int THREAD_COND_LEN = 3;
	
	// Public commands
	public static final int COMMAND_JUMPTO = 1;
	public static final int COMMAND_NEW_THREAD = 2;
	public static final int COMMAND_STOP_THREAD = 3;
	public static final int COMMAND_EXIT = 5;
	public static final int COMMAND_COND_EQUAL = 119;
	static final int COMMAND_COND_SMALLER = 121;
	static final int COMMAND_COND_BIGGER = 122;
	
	// Private commands
	public static final int COMMAND_WAIT_TIMER_REG = 78;
	public static final int COMMAND_DEC_REG = 71;
	public static final int COMMAND_JUMP_IF_RANDOM = 81;
	public static final int COMMAND_SET_REG_RAND = 89;
	public static final int COMMAND_INC_REG = 90;
	public static final int COMMAND_SET_REG = 91;
	public static final int COMMAND_WAIT_TIMER = 65;
	public static final int COMMAND_COND_REG_EQUAL = 120;
	public static final int COMMAND_CALL_ROUTINE = 123;
	public static final int COMMAND_COND_REG_SMALLER = 124;
	public static final int COMMAND_COND_REG_BIGGER = 125;
	public static final int COMMAND_COND_WAIT = 126;
	public static final int COMMAND_RESET_COND = 127;
	
	public static Random randGenerator = new Random();
	
	/**********************************************************************
	 METHOD
		SDKScript.findRoutine
		
	DESCRIPTION
		Scans the command stream for COMMAND_CALL_ROUTINE entries with
		the given routine ID. For each one found, skips its parameters
		and uses the byte found there (minus startPos) as an index in
		destBuffer, which is then either incremented or, when sum is
		set, increased by that byte's value.
   **********************************************************************/
	public static void findRoutine (byte routineId,	byte numParams, int startPos, byte [] destBuffer, boolean sum ) {

		// This will read COMMAND_CALL_ROUTINE and skip the params
		int totLength = commands.length;
		
		for(int i = 0; i + 2 < totLength ; i++) {
			
			// The opcode is matched with the routine ID two bytes later. After a match, i moves past
			// the opcode, count and ID and the parameters but the last byte, the last parameter's
			// low byte: with 2 params it lands 6 bytes past the opcode.
			if(commands[i] == COMMAND_CALL_ROUTINE && commands[i + 2] == routineId){
				i += 2 + (numParams << 1);
				if (sum)
					destBuffer[commands[i] - startPos] += commands[i];
				else
					destBuffer[commands[i] - startPos] ++ ;
			}
		}
	}
	
	
	static void startThread(int threadID, int jumpTo) {
		
		// The stored index is thread.size() before the append below, which is the slot the new
		// thread will occupy.
		threadId.put(new Integer(threadID), new Integer(thread.size()));
		
		// Set up thread information
		int[] threadInfo = new int[THREAD_COND_LEN + 1];
		threadInfo[THREAD_ID] = threadID;
		threadInfo[THREAD_START_POS] = jumpTo;
		threadInfo[THREAD_CURRENT_POS] = jumpTo;
		// Counts bytes used in condRegisters, not conditions. Each condition takes 3 bytes, so the
		// 32-byte buffer fits 10.
		threadInfo[THREAD_COND_LEN] = 0;
		
		// Set up thread conditions buffer
		byte [] condRegisters = new byte[COND_REG_LENGTH];
		
		// Set up Thread long info
		long[] waitTimeInfo = null;
		
		// Layout is:
		// 0: int[] - thread information
		// 1: byte[] - condition registers
		// 2: long[] - wait time information (3 longs)
		Object[] arrayData = new Object[3];
		arrayData[0] = threadInfo;
		arrayData[1] = condRegisters;
		// Null means no wait in progress. evalWait creates the record on its first call and clears
		// it when the wait ends.
		arrayData[2] = waitTimeInfo;
		
		// Add thread
		thread.addElement(arrayData);
		// Parallel to thread: 0 is live, 1 is marked by removeThread. Entries are never deleted
		// here, so positions stay aligned.
		removableThread.addElement(new Integer(0));

	}

	/**********************************************************************
	 METHOD
		SDKScript.jump
		
	DESCRIPTION
		This jumps to a position in the commands array
		
   **********************************************************************/
	static void jump (int threadPos) {
		
		// Get thread information
		Object [] threadArray = (Object[])thread.elementAt(threadPos);
		// THREAD_ID is 0, which is also the Object[] slot holding threadInfo. The offset counts
		// from the jump opcode: with the opcode at 100 and offset 20, the position ends at 119 and
		// the next getNextComm reads 120.
		int[] threadInfo = (int[])threadArray [THREAD_ID];
		
		// Get the relative position to jump
		short jumpRelative = (short)(getNextShort(threadPos) - 3);		// We remove the useless jump command information (COMMAND + AND_TOP + AND_BOTTOM)
		
		// Do the jump
		threadInfo[THREAD_CURRENT_POS] += jumpRelative;					// Move current position
		
		// Commit alterations to global variables
		threadArray[THREAD_ID] = threadInfo;
		thread.setElementAt(threadArray, threadPos);
	}
	
	

	
	/**********************************************************************
	 METHOD
	 	SDKScript.getNextByte
	 	
	 PARAMS
	 	threadPos - Thread position in Thread array
	 	
	 DESCRIPTION
	 	This gets the next byte in the command stream for that thread
	 	affecting the state of the thread
		
   **********************************************************************/
	static byte getNextByte(int threadPos) {
		
		// Get Thread's Information
		Object [] threadArray = (Object[])thread.elementAt(threadPos);
		int[] threadInfo = (int[]) threadArray [THREAD_ID];
		
		// Pre-increment, so the current position always points at the last byte consumed.
		threadInfo[THREAD_CURRENT_POS]++;		// Move to next byte in command stream
		
		// Get the next byte
		return commands[ threadInfo[THREAD_CURRENT_POS] ];
	}
	

	static int getCurrentPos(int threadPos) {
	    
		Object [] threadArray = (Object[])thread.elementAt(threadPos);
	    int[] threadInfo = (int[]) threadArray [THREAD_ID];
	    return threadInfo[THREAD_CURRENT_POS];
	}
	
	static byte getNextComm(int threadPos) {	
		
		Object [] threadArray = (Object[])thread.elementAt(threadPos);
		int currentCommand = 0;
		int[] threadInfo = (int[]) threadArray [THREAD_ID];
		
		// Check we are still within the commands buffer
		if (threadInfo[THREAD_CURRENT_POS] + 1 < commands.length) {
	        // After this the current position is the opcode's own index, which later offsets count
	        // from.
	        currentCommand = commands[++threadInfo[THREAD_CURRENT_POS]];
	        
	        // Update threadInfo in thread array
	        threadArray [THREAD_ID] = threadInfo;
	        thread.setElementAt(threadArray, threadPos);
	        
	        return (byte) (currentCommand);
		}
		
		// Past the end of the stream: a value no command handles
		return 15;
	}

	static int getThreadId(int threadPos) {
		
		// Get Thread's Information
		Object [] threadArray = (Object[])thread.elementAt(threadPos);
		int[] threadInfo = (int[]) threadArray [THREAD_ID];
		
		return threadInfo[THREAD_ID];
	}
	

	static void addCond(byte type, int threadPos) {
		
		// Get Thread's Information
		Object [] threadArray = (Object[])thread.elementAt(threadPos);
		int[] threadInfo = (int[]) threadArray [THREAD_ID];
		byte[] condArray = (byte[]) threadArray [1];
		
		// Every recorded condition is stored as opcode plus two operands. For the *_REG_* forms
		// both operands are register indexes; otherwise the second is a literal.
		byte index = (byte)threadInfo[THREAD_COND_LEN];
		
		// Write on conditions register
		condArray[index++] = type;
		
		// Read parameters and write on the cond register
		switch (type) {
			case COMMAND_COND_EQUAL:													// COND_REG REG BYTE
			case COMMAND_COND_REG_EQUAL:
	        case COMMAND_COND_SMALLER:
	        case COMMAND_COND_BIGGER:	
	        case COMMAND_COND_REG_SMALLER :
	        case COMMAND_COND_REG_BIGGER:
				condArray[index++] = getNextByte(threadPos);
				condArray[index++] = getNextByte(threadPos);
				
				// Only the six listed opcodes advance the length. Any other type is written but
				// will be overwritten by the next condition.
				threadInfo[THREAD_COND_LEN] = index;
				threadArray[THREAD_ID] = threadInfo;
				threadArray[1] = condArray;
				thread.setElementAt(threadArray, threadPos);
				break;
		}
	}
	
	static boolean evalCond(int threadPos) {
		
		// Get Thread's Information
		Object [] threadArray = (Object[])thread.elementAt(threadPos);
		int[] threadInfo = (int[]) threadArray [THREAD_ID];
		byte[] condArray = (byte[]) threadArray [1];
		
		// TODO: Maybe any = false and All eq true
		boolean ret = true;
		byte condLen = (byte) threadInfo[THREAD_COND_LEN];
		
		int index = 0;
		
		// All conditions are evaluated so that their operands are always consumed
		while( index < condLen ) { 
			
			switch (condArray[index++]) {
				case COMMAND_COND_EQUAL:
				    // Java evaluates the left operand first, so the first index++ reads the
				    // register and the second reads the literal. Comparisons are on signed bytes.
				    ret &= (regCX[condArray[index++]] == condArray[index++]);
				break;
	            case COMMAND_COND_REG_EQUAL:
	                ret &= (regCX[condArray[index++]] == regCX[condArray[index++]]);
	            break;
	            case COMMAND_COND_SMALLER:
	                ret &= (regCX[condArray[index++]]<condArray[index++]);
	            break;
	            case COMMAND_COND_REG_SMALLER :
	                ret &= (regCX[condArray[index++]] < regCX[condArray[index++]]);
	            break;    
	            case COMMAND_COND_BIGGER:
	                ret &= (regCX[condArray[index++]]>condArray[index++]);
	        	break; 
	            case COMMAND_COND_REG_BIGGER:
	                ret &= (regCX[condArray[index++]] > regCX[condArray[index++]]);
	            break;
			}
			
		}
		
		return ret;
	}
	
	static void returnThread(int threadPos, int numBytes) {
		
		// Get Thread's Information
		Object [] threadArray = (Object[])thread.elementAt(threadPos);
		int[] threadInfo = (int[]) threadArray [THREAD_ID];
		
		// Rewinds so the same command is read again next update. WAIT_TIMER leaves the position at
		// opcode+2, so subtracting 3 makes the next getNextComm read the opcode again.
		threadInfo[THREAD_CURRENT_POS] -= numBytes;
		threadArray[THREAD_ID] = threadInfo;
		thread.setElementAt(threadArray, threadPos);
	}
	
	static boolean evalWait(int threadPos, byte min, byte sec) {
		
		// Get Thread's Information
		Object [] threadArray = (Object[])thread.elementAt(threadPos);
		long[] waitTimeInfo = (long[]) threadArray [2];
		
		// Check if we have information in wait time
		if ( waitTimeInfo == null) {
			
			waitTimeInfo = new long[WAIT_INFO_LENGTH];
			
			// Stored for the record only. The elapsed-time test uses the min and sec passed on
			// each call.
			waitTimeInfo[0] = min;
			waitTimeInfo[1] = sec;
			waitTimeInfo[2] = System.currentTimeMillis();
			
			threadArray[2] = waitTimeInfo;
			thread.setElementAt(threadArray, threadPos);
			return false;
		}
		else {
			
			// For example, min 1 and sec 30 give 90000 ms. The wait ends only once strictly more
			// than that has passed.
			long diff = 1000 * (min * 60 + sec); // sec to milisec conversion
			long old = waitTimeInfo[2];
	        boolean result = (System.currentTimeMillis()-old)>diff;
	        if (result) {
	        	threadArray[2] = null;
	        	thread.setElementAt(threadArray, threadPos);
	        }
	        return result;
		}
	}
		
	public static boolean evalRandom (byte value) {
		
		// The remainder keeps the sign of nextLong, so its size is taken: 0..99.
		return (byte)Math.abs(randGenerator.nextLong () % 100) <= value;
	}

	public static void setRegRand(byte reg, byte minVal, byte maxVal) {
		
		byte lowerValue = minVal;
		// Expects maxVal >= minVal. For example, min 5 and max 10 give a range of 6 and values
		// 5..10.
		int range = (maxVal - lowerValue + 1);	// range from 0 to MaxRange
		
		byte val = (byte)(lowerValue + (Math.abs(randGenerator.nextInt ()) % range));
		
		regCX[reg] = val;
	}
	
	static void resetCond (int threadPos) {
		
		// Get Thread's Information
		Object [] threadArray = (Object[])thread.elementAt(threadPos);
		int[] threadInfo = (int[])threadArray[THREAD_ID];
		
		threadInfo[THREAD_COND_LEN] = 0;
		
		// Commit changes to array
		threadArray[THREAD_ID] = threadInfo;
		thread.setElementAt(threadArray, threadPos);
	}
	
	public static void removeThread(int threadID) {
		
		// Look for thread on array
		for(int i = 0; i < thread.size(); i++) {
			// Every thread with this ID is marked. Marked threads stay in the vectors and are
			// skipped by updateEngine.
			if (getThreadId(i) == threadID) {
				// Mark thread for removal
				removableThread.setElementAt(new Integer(1), i);
			}
		}
	}

	public static void removeAllThreads() {
		thread.removeAllElements();
		// The null is checked in the updateEngine loop, so an EXIT ends the current pass and later
		// calls return false.
		thread = null;
	}
	public static boolean updateEngine() {
		
		int i;
		
		if (thread == null) {
			return false;
		}
		
		thread.size();
		
	    // Feedback covers only this pass, so the caller must read feedBackQueue after each call.
	    queeSize = 0;
		
		// Size is re-read each iteration, so threads started during this pass also run in it.
		for (i = 0; thread != null && i<thread.size () ; i++) {
			if ( ((Integer)removableThread.elementAt (i)).intValue () != 1 )
				updateControl( i, getNextComm(i) );	
		}
		
		return true;
	}
	
	public static void startEngine() {
		// A start position of -1 makes the first getNextComm read commands[0].
		startThread(-1, -1);
	}
	
	public static void loadScript(byte [] commands, int numRegs) {
		
		thread = new Vector();
		removableThread = new Vector(); 					// To know which thread to remove
		threadId = new Hashtable();
		feedBackQueue = new short[FEEDBACK_QUEUE];
		regCX = new byte[numRegs];
		queeSize = 0;
		SDKScript.commands = commands;
	}
	
	public static void loadScript(int commandsResId, int numRegs) {
		
		thread = new Vector();
		removableThread = new Vector(); 					// To know which thread to remove
		threadId = new Hashtable();
		feedBackQueue = new short[FEEDBACK_QUEUE];
		regCX = new byte[numRegs];
		queeSize = 0;
		SDKScript.commands = SDKInputStream.loadResourceAsByteArray(commandsResId);
	}
	
	public static void unloadScript() {
		thread = null;
		removableThread = null;
		threadId = null;
		feedBackQueue = null;
		commands = null;
		regCX = null;
		
		System.gc();
	}
	
	public static short getNextShort(int threadPos) {
		int result = 0;
		// Big-endian: the high byte is sign-extended and the low byte masked. For example, 0xFF
		// and 0xFE give -2. Left-to-right evaluation reads the high byte first.
		result = (getNextByte(threadPos) << 8) + (getNextByte(threadPos) & 0xFF );
		return (short) result;
	}
	

	public static void updateControl(int threadPos, byte command) {
		
		int scriptID;

		switch(command) {

			case COMMAND_NEW_THREAD: {
				int currentPos = getCurrentPos(threadPos);
				short offset = getNextShort (threadPos);
				// The new thread's first command is at opcode index plus offset, the same rule
				// jump uses. The thread ID byte follows the offset.
				startThread(getNextByte(threadPos), currentPos + offset - 1);
				break;
			}
			case COMMAND_STOP_THREAD: {
				removeThread(getNextByte(threadPos));
				break;
			}
			case COMMAND_EXIT: {
				removeAllThreads();
				feedBackQueue[queeSize++] = -1;
				break;
			}
			case COMMAND_JUMPTO: {
				if(evalCond(threadPos))
				jump(threadPos);
				else
				getNextShort(threadPos);
				// Pending conditions are cleared on both branches, so each JUMPTO consumes its own
				// list.
				resetCond (threadPos);
				break;
			}
			case COMMAND_COND_EQUAL:
			case COMMAND_COND_REG_EQUAL:
			case COMMAND_COND_SMALLER:
			case COMMAND_COND_BIGGER:
			case COMMAND_COND_REG_SMALLER:
			case COMMAND_COND_REG_BIGGER: {
				addCond(command, threadPos);
				break;
			}
			case COMMAND_SET_REG: {
				int reg = getNextByte(threadPos);
				int val = getNextByte(threadPos);
				regCX[reg] = (byte)val;
				break;
			}
			case COMMAND_SET_REG_RAND: {
				int reg = getNextByte(threadPos);
				int low = getNextByte(threadPos);
				int up = getNextByte(threadPos);
				setRegRand((byte)reg,(byte)low,(byte)up);
				break;
			}
			case COMMAND_INC_REG: {
				int reg = getNextByte(threadPos);
				int val = getNextByte(threadPos);
				// The compound assignment casts back to byte, so 127 plus 1 wraps to -128.
				regCX[reg] += val;
				break;
			}
			case COMMAND_DEC_REG: {
				int reg = getNextByte(threadPos);
				int val = getNextByte(threadPos);
				regCX[reg] -= val;
				break;
			}
			case COMMAND_CALL_ROUTINE: {
				
				int i = 0;
				// Uses 3 + numParams queue slots of the 40 for one pass. A call that no longer fits
				// is read again on the next pass.
				if (queeSize + 3 + commands[getCurrentPos(threadPos) + 1] > FEEDBACK_QUEUE) {
					returnThread(threadPos, 1);
					break;
				}
				feedBackQueue[queeSize++] = command;
				int numParams = getNextByte(threadPos);
				feedBackQueue[queeSize++] = (byte)numParams;
                feedBackQueue[queeSize++] = getNextByte(threadPos);		 // Push ID
				
				for (i=0; i<numParams;i++)												// Push all the params
					feedBackQueue[queeSize++] = getNextShort(threadPos);
				break;
			}
			case COMMAND_WAIT_TIMER: {
				
				byte min = getNextByte(threadPos);
				byte sec = getNextByte(threadPos);
				
				if (!evalWait(threadPos, min, sec))
					returnThread(threadPos, 3);
				
				break;
			}
			case COMMAND_WAIT_TIMER_REG: {
				
				byte reg1 = getNextByte(threadPos);
				byte reg2 = getNextByte(threadPos);
				
				// The operands are register indexes, so the duration is read from the registers on
				// every retry.
				if (!evalWait(threadPos, regCX[reg1], regCX[reg2]))
					returnThread(threadPos, 3);
				
				break;
			}
			case COMMAND_JUMP_IF_RANDOM: {
				
				int jumpOffset = getNextShort(threadPos);
				int perc = getNextByte(threadPos);
				
				if ( evalRandom ( (byte)perc ) ) {
					returnThread( threadPos, 3);
					jump( threadPos );
				}
				break;
			}
			case COMMAND_COND_WAIT: 
				// Holds the thread on this opcode until the conditions pass. They are not reset
				// here, so each retry re-tests the same list.
				if (!evalCond(threadPos))
					returnThread(threadPos, 1);
				break;
			case COMMAND_RESET_COND:
				resetCond(threadPos);
				break;
		}
	}
	
}

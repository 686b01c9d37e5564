package codec;

public class ByteUtils {
	// Checks the character at the given index of the binary string, counted from the most significant bit
	public static boolean isBitSet(int bitIdx, int bit) {
		String bitStr = Integer.toBinaryString(bitIdx);
		boolean bitMask = false;
		if (bitStr.length() > bit) {
			bitMask = bitStr.charAt(bit) == '1' ? true : false;
		}
		return bitMask;
	}
	
	// Little-endian bytes to int
	public static int bytesToInt(byte[] src) {
        int value = 0;
        
        for (int i = src.length - 1; 0 <= i; i--) {
            value <<= 8;

            value |= (src[i] & 0xFF);
        }
        
        return value;
    }
}

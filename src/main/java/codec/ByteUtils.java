package codec;

public class ByteUtils {
	// Checks the character at the given index of the binary string, counted from the most significant bit
	public static boolean isBitSet(int mask, int index) {
		String bitStr = Integer.toBinaryString(mask);
		boolean set = false;
		if (bitStr.length() > index) {
			set = bitStr.charAt(index) == '1';
		}
		return set;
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

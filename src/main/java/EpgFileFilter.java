/**
 * Accepts folders and names ending in a dot plus ending, as SavFileFilter does.
 */
class EpgFileFilter extends SavFileFilter {
	public EpgFileFilter(String ending, String description) {
		super(ending, description);
	}
}

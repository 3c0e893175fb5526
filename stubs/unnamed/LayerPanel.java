package unnamed;

/**
 * Stand-in for the host's layer panel: it counts its refreshes.
 */
public class LayerPanel {

	int refreshes;

	public void refresh(Application application) {
		refreshes++;
	}
}

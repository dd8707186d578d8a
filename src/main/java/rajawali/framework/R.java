package rajawali.framework;

public final class R
{
	private R() {}

	public final static class raw
	{
		private raw() {}
		
		public final static int minimal_vertex_shader		= 0x7f0d01eb;

		public final static int blur_fragment_shader		= 0x7f0d0000;
		public final static int copy_fragment_shader 		= 0x7f0d0002;
		public final static int fog_fragment_shader 		= 0x7f0d0003;
		public final static int grey_scale_fragment_shader 	= 0x7f0d0004;
		public final static int sepia_fragment_shader 		= 0x7f0d01ec;
	}
}

demo(count={NX}, points(x={XS}))

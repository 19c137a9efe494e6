demo(count=12, label="first", method=cubic(tension=0.5), points(x=1.5), points(x=2.5))
demo(count=20, bogus=1)
#demo(count=30)
gone(a=1)
